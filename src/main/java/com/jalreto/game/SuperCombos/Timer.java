/*
 * Measures progress through a fixed-length span on a shared Clock as a fraction from 0 to 1, with
 * eased variants; a start_time of 0 means not started.
 */
package com.jalreto.game.SuperCombos;

public class Timer {

	private float	total_time;
	public float	start_time;
	private Clock	clock;

	public Timer(Clock c) {
		this(c, 300);
	}

	public Timer(float total) {
		// Durations are in the same units as Clock.now.
		this(App.normal_clock, total);
	}

	public Timer(Clock c, float total) {
		clock = c;
		total_time = total;
	}

	public void start() {
		start(0);
	}

	public void start(long time_shift) {
		start_time = clock.now + time_shift;
	}

	public void stop() {
		start_time = 0;
	}

	public float delta() {
		float now = clock.now;
		// An unstarted or stopped timer begins counting on its first read, so that read returns 0.
		if (start_time == 0)
			start_time = now;
		return (now - start_time) / total_time;
	}

	public float get() {
		float dt = delta();
		if (dt < 0) {
			dt = 0;
		}
		if (dt > 1) {
			dt = 1;
		}
		return dt;
	}

	public float squared() {
		float t = get();
		return t * t;
	}

	// Ease-out curve that goes slightly past 1 before settling
	public float overshoot() {
		float t = get();
		t = 1 - t;
		float s = 2.0f;
		// With s = 2 the curve rises above 1, e.g. t = 0.5 gives 1.125, and ends at exactly 1.
		t = ((s + 1) * t * t * t - s * t * t);
		return 1 - t;
	}
}
