/*
 * Keeps the static state for two ad slots, a banner and a square. showBanner and showSquare record
 * which slot should be visible, so update() can reapply that state. banner() and square() switch
 * between the two slots, and the hide methods clear the matching flag. The remaining methods set
 * the square's vertical margin relative to the display height.
 */
package com.jalreto.game.SuperCombos;

import com.jalreto.game.engine.AdLayout;
import com.jalreto.game.engine.AdLayoutAdsKit;
import com.jalreto.game.engine.AdType;
import com.jalreto.game.engine.Game;

public final class MyAds {

	public static AdLayoutAdsKit adBanner;
	public static AdLayoutAdsKit adSquare;

	/**
	 * The flags record the desired visibility that update() reapplies. hideBanner and hideSquare
	 * reset them to false.
	 */
	public static boolean showBanner = false;
	public static boolean showSquare = false;

	public static void update() {
		if (showBanner) {
			showBanner();
		} else {
			hideBanner();
		}
		if (showSquare) {
			showSquare();
		} else {
			hideSquare();
		}
	}

	public static AdLayout onCreateAdBanner() {
		adBanner = new AdLayoutAdsKit(AdType.BANNER, Game.getParameters().ADMOB_MEDIATION_ID,
				Game.getParameters().ADWHIRL_ID);
		return adBanner;
	}

	public static AdLayout onCreateAdSquare() {
		adSquare = new AdLayoutAdsKit(AdType.SQUARE, Game.getParameters().ADMOB_MEDIATION_ID2,
				Game.getParameters().ADWHIRL_ID2);
		// Centers a 300 dp wide square horizontally. Example: if the display is 1080 px wide and
		// dpi(300) is 900 px, the left margin is 90.
		adSquare.setMarginLeft((int) ((Game.getDisplayWidth() - Game.dpi(300)) / 2.f));
		onBottom();
		return adSquare;
	}

	public static void hide() {
		hideBanner();
		hideSquare();
	}

	public static void banner() {
		// The banner is shown only while App.main exists and either over is null or showscore is
		// set. In every other case both slots are hidden.
		if (App.main != null && (App.main.over == null || App.main.showscore != null)) {
			hideSquare();
			showBanner();
			showBanner = true;
			showSquare = false;
		} else {
			MyAds.hide();
		}
	}

	public static void square() {
		hideBanner();
		showSquare();
		showSquare = true;
		showBanner = false;
	}

	public static void showBanner() {
		Game.showBanner();
	}

	public static void showSquare() {
		Game.showSquare();
	}

	public static void hideBanner() {
		showBanner = false;
		Game.hideBanner();
	}

	public static void hideSquare() {
		showSquare = false;
		Game.hideSquare();
	}

	public static void nearCenter() {
		if (adSquare != null) {
			// Places the square two thirds of the way down the free space. Example: a height of
			// 1920 px and dpi(250) of 750 px leave 1170 px, so the top margin is 780.
			adSquare.setMarginTop((int) ((Game.getDisplayHeight() - Game.dpi(250)) * 2.f / 3.f));
		}
	}

	public static void nearTop() {
		if (adSquare != null) {
			// Places the square a quarter of the way down the free space; with the numbers above,
			// the margin is 292.
			adSquare.setMarginTop((int) ((Game.getDisplayHeight() - Game.dpi(250)) / 4.f));
		}
	}

	public static void onTop() {
		if (adSquare != null) {
			adSquare.setMarginTop(0);
		}
	}

	public static void setY(float y) {
		if (adSquare != null) {
			adSquare.setMarginTop((int) y);
		}
	}

	public static void onBottom() {
		if (adSquare != null) {
			// The top margin leaves exactly 250 dp below, so the square sits against the bottom
			// edge.
			setY(Game.getDisplayHeight() - Game.dpi(250));
		}
	}

}
