package com.jalreto.game.engine;

/**
 * The finger in buffer pixels. Each frame tells what happened since the previous one: eventDown,
 * eventMoving, eventUp, and pressed while a finger is down.
 */
public final class TouchScreen {
	public static int x = -1;
	public static int y = -1;
	public static boolean eventDown;
	public static boolean eventMoving;
	public static boolean eventUp;
	public static boolean pressed;

	private static int lastX = -1, lastY = -1;
	private static boolean down, moving, up, finger;

	static synchronized void event(int action, int x, int y) {
		lastX = x;
		lastY = y;
		if (action == android.view.MotionEvent.ACTION_DOWN) {
			down = true;
			finger = true;
		} else if (action == android.view.MotionEvent.ACTION_MOVE) {
			moving = true;
		} else if (action == android.view.MotionEvent.ACTION_UP
				|| action == android.view.MotionEvent.ACTION_CANCEL) {
			up = true;
			finger = false;
		}
	}

	/**
	 * Taken at the start of each frame.
	 */
	static synchronized void snapshot() {
		x = lastX;
		y = lastY;
		eventDown = down;
		eventMoving = moving;
		eventUp = up;
		pressed = finger;
		down = moving = up = false;
	}
}
