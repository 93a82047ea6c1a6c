/*
 * Holds user settings and counters in static fields backed by the app's default SharedPreferences.
 * LoadPreferences fills the fields from stored keys, with defaults for a first run.
 * savePreferences writes them back in one commit. pref() and edit() give other classes access to
 * the same preferences store through Game's context.
 */
package com.jalreto.game.SuperCombos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalreto.game.engine.Game;

public final class MySettings {

	/**
	 * Set while savePreferences runs, so a nested call returns without writing.
	 */
	private static boolean savingPrefs = false;

	public static String prefLastVersion = "";

	public static boolean prefAboutAtStart = false;

	public static int prefStartCount = 0;

	public static int prefGameCount = 0;

	public static int prefAskedMarketCount = 0;

	public static boolean prefAsk4RateNeverAskAgain = false;

	public static boolean sound = true;

	public static boolean vibrate = true;

	public static boolean antiAliasing = true;

	/**
	 * Stored under the key "the_global_move_counter", not under the field name.
	 */
	public static long global_move_counter = 0;

	public static void actualize() {
	}

	public static SharedPreferences pref() {
		// Uses Game's context, so it works only once the engine has a context.
		return pref(Game.getContext());
	}

	public static SharedPreferences pref(final Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static SharedPreferences.Editor edit() {
		return pref().edit();
	}

	public static void LoadPreferences(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		// "0" is the default version on a first run. Its key differs from the "pref"-prefixed keys
		// used for the counters.
		prefLastVersion = settings.getString("LastVersion", "0");
		// Defaults to true, so with no saved preference the about box is marked to show at start.
		prefAboutAtStart = settings.getBoolean("AboutAtStart", true);
		prefStartCount = settings.getInt("prefStartCount", 0);
		prefGameCount = settings.getInt("prefGameCount", 0);
		prefAskedMarketCount = settings.getInt("prefAskedMarketCount", 0);
		prefAsk4RateNeverAskAgain = settings.getBoolean("prefAsk4RateNeverAskAgain", false);
		global_move_counter = settings.getLong("the_global_move_counter", 0L);
	}

	/**
	 * Enregistre les préférences de l'utilisateur.<br />
	 * 
	 * @param context
	 *            Contexte de l'application.
	 */
	public static void savePreferences(Context context) {
		// A call made while a save is running returns without saving.
		if (savingPrefs)
			return;
		savingPrefs = true;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();

		// Writes back every field LoadPreferences reads except prefLastVersion.
		editor.putBoolean("AboutAtStart", prefAboutAtStart);
		editor.putInt("prefStartCount", prefStartCount);
		editor.putInt("prefGameCount", prefGameCount);
		editor.putInt("prefAskedMarketCount", prefAskedMarketCount);
		editor.putBoolean("prefAsk4RateNeverAskAgain", prefAsk4RateNeverAskAgain);
		editor.putLong("the_global_move_counter", global_move_counter);

		// commit() writes synchronously, and its boolean result is not checked.
		editor.commit();
		savingPrefs = false;
	}
}
