/*
 * Counts frames and, once at least 1000 ms of uptime have passed, publishes that count as fps and
 * restarts the window.
 */
package com.jalreto.game.engine;

import android.os.SystemClock;

/**
 * Frames drawn in the last second.
 */
public final class RenderCounter {
	private static long second = 0;
	private static int count = 0;
	private static int fps = 0;

	static void frame() {
		long now = SystemClock.uptimeMillis();
		++count;
		if (now - second >= 1000) {
			fps = count;
			count = 0;
			second = now;
		}
	}

	public static int getFPS() {
		return fps;
	}
}
