/*
 * Keeps the best score and best combo in static fields, loads them from preferences in onCreate
 * and writes them back in onClose. Every new value is first passed to Score, then kept here only
 * if it beats the stored best.
 */
package com.jalreto.game.SuperCombos;

import android.content.SharedPreferences;

import com.jalreto.game.SuperCombos.score.Score;

public class MyScore {

	public static long score = 1000L;

	public static long combo = 100L;

	public static boolean is_new_record = false;

	public static void onCreate() {
		final SharedPreferences settings = MySettings.pref();
		// An absent key gives -1, so any non-negative first score or combo counts as a new best.
		score = settings.getLong("score", -1);
		combo = settings.getLong("combo", -1);
	}

	public static void onClose() {
		// commit() writes synchronously. If this runs before onCreate, the initial values 1000 and
		// 100 are stored.
		MySettings.edit().putLong("score", score).putLong("combo", combo).commit();
	}

	public static void newScore(long s) {
		Score.setLocalScore(s);
		if (s > score) {
			score = s;
			// is_new_record is only ever set true here. Clearing it is left to callers.
			if (!is_new_record) {
				is_new_record = true;
			}
		}
	}

	public static void newCombo(long c) {
		Score.setLocalCombo(c);
		if (c > combo) {
			combo = c;
		}
	}

}
