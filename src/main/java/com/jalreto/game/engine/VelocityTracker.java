package com.jalreto.game.engine;

import android.os.SystemClock;

/**
 * Speed of the finger from its last moves, in pixels per given units of milliseconds.
 */
public final class VelocityTracker {
	private static final int SIZE = 5;
	private final float[] xs = new float[SIZE], ys = new float[SIZE];
	private final long[] ts = new long[SIZE];
	private int count = 0;
	private float vx, vy;

	public static VelocityTracker obtain() {
		return new VelocityTracker();
	}

	public void addMovement(float x, float y) {
		int i = count++ % SIZE;
		xs[i] = x;
		ys[i] = y;
		ts[i] = SystemClock.uptimeMillis();
	}

	/**
	 * From the oldest to the newest of the last moves, taken within 200 ms.
	 */
	public void computeCurrentVelocity(int units) {
		vx = vy = 0;
		if (count < 2)
			return;
		int last = (count - 1) % SIZE;
		int first = last;
		for (int n = 1; n < Math.min(count, SIZE); n++) {
			int i = (count - 1 - n) % SIZE;
			if (ts[last] - ts[i] > 200)
				break;
			first = i;
		}
		long dt = ts[last] - ts[first];
		if (dt > 0) {
			vx = (xs[last] - xs[first]) * units / dt;
			vy = (ys[last] - ys[first]) * units / dt;
		}
		count = 0;
	}

	public float getXVelocity() {
		return vx;
	}

	public float getYVelocity() {
		return vy;
	}
}
