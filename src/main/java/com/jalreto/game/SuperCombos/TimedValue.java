/*
 * Animates a float linearly from previous to target over 300 clock units, driven by a Timer.
 */
package com.jalreto.game.SuperCombos;

public class TimedValue {
	public float	previous;
	public float	target;
	public Timer	timer;

	public TimedValue(float value) {
		timer = new Timer(300);
		previous = value;
		target = value;
	}

	public void to(float value) {
		// Starting from the current in-between value keeps a retarget made mid-animation free of
		// jumps.
		previous = get();
		target = value;
		timer.start();
	}

	public float get() {
		float d = timer.get();
		return previous * (1 - d) + target * d;
	}
}
