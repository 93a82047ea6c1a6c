package com.jalreto.game.engine;

/**
 * The two ad formats: a banner at the bottom of the screen, a square over it.
 */
public enum AdType {
	BANNER(320, 50), SQUARE(300, 250);

	/**
	 * Size in dp.
	 */
	public final int width, height;

	AdType(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
