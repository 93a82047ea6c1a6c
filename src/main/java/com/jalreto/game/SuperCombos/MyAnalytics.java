/*
 * Starts Google Analytics and logs tags under a "SuperCombos/" prefix. Logging failures are
 * printed rather than thrown.
 */
package com.jalreto.game.SuperCombos;

import android.content.Context;

import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

public final class MyAnalytics {

	public static void onCreate(Context context) {
		GoogleAnalytics.start(context);
	}

	public static void log(String tag) {
		try {
			// The prefix groups every tag from this game under one path.
			GoogleAnalytics.trackAndDispatch("SuperCombos/" + tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
