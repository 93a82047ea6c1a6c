package com.jalreto.game.engine.thirdparty;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the analytics service: each event goes to the log. No SDK, no network.
 */
public final class GoogleAnalytics {
	private static final String TAG = "Analytics";
	private static boolean started = false;

	public static void start(Context context) {
		started = true;
		Log.i(TAG, "start " + context.getPackageName());
	}

	public static void trackAndDispatch(String event) {
		if (started)
			Log.i(TAG, event);
	}
}
