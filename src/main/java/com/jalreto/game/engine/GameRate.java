package com.jalreto.game.engine;

/**
 * Frame rates of the loop, as the interval between two frames.
 */
public enum GameRate {
	slow(50), normal(33), fast(16);

	public final int interval;

	GameRate(int interval) {
		this.interval = interval;
	}
}
