package com.jalreto.game.engine;

/**
 * Links to the Amazon store.
 */
public class MarketAmazon extends Market {
	@Override
	public String getCurrentGameUrl() {
		return "amzn://apps/android?p=" + Game.getPackageName();
	}

	@Override
	public String getPublisherUrl() {
		return "amzn://apps/android?s=" + publisher();
	}
}
