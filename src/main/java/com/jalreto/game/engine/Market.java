package com.jalreto.game.engine;

/**
 * Links to the store that sells the game.
 */
public class Market {
	public String getCurrentGameUrl() {
		return "market://details?id=" + Game.getPackageName();
	}

	public String getPublisherUrl() {
		return "market://search?q=pub:" + publisher();
	}

	/**
	 * The publisher's part of the package name: "com.jalreto" for "com.jalreto.game.X".
	 */
	protected String publisher() {
		String[] p = Game.getPackageName().split("\\.");
		return p.length > 1 ? p[0] + "." + p[1] : p[0];
	}
}
