/*
 * Thin wrappers around the MMUSIA news service and the engine's "more games" screen. onCreate must
 * run before news() is used.
 */
package com.jalreto.game.SuperCombos;

import android.app.Activity;
import android.content.Context;

import com.jalreto.game.engine.Game;
import com.jalreto.mmusia.MMUSIA;

public class MyMMUSIA {

	public static void onCreate(Context ctx) {
		// The language comes from a string resource, so each localized build passes its own value.
		String mmusia_lang = ctx.getString(R.string.mmusia_lang);
		String app_link = Game.getParameters().LINK_MARKET_CUSTOM;
		new MMUSIA().Init(ctx, mmusia_lang, app_link);
	}

	public static void news(Activity ctx) {
		// Opens the news screen from the given activity.
		MMUSIA.launch(ctx, 0);
	}

	public static void moreGames() {
		Game.showMoreGames();
	}

	public static void otherGames() {
		Game.showMoreGames();
	}

}
