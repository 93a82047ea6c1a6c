/*
 * Debug helpers: a log wrapper under one tag, a shared Paint and Random, and a frame-rate monitor.
 * spyFPS keeps a running average of RenderCounter.getFPS(). okFPS() stays true until the frame
 * rate proves too low.
 */
package com.jalreto.game.SuperCombos;

import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;

import com.jalreto.game.engine.RenderCounter;

import java.util.Random;

public final class MyDebug {

	private static final String TAG = "SuperCombos";

	public static final boolean USE_DEBUG = true;
	public static final Paint paint = new Paint();
	public static Random random = new Random();
	public static long beginning = SystemClock.elapsedRealtime();

	private static long fpsAccum = 0;
	/**
	 * frames starts at 1, so getFPS never divides by zero; the first average is slightly lowered
	 * by it.
	 */
	private static long frames = 1;
	private static boolean alwaysOK = true;

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static boolean okFPS() {
		return alwaysOK;
	}

	public static void spyFPS() {
		fpsAccum += RenderCounter.getFPS();
		++frames;
		// If the sum overflows to negative, the average starts over instead of becoming negative.
		if (fpsAccum < 0) {
			fpsAccum = 0;
			frames = 1;
		}

		// The flag becomes false only after both the average and the current rate drop below 14.
		// This check starts once more than 3000 ms have passed since the class loaded. Nothing
		// sets the flag back to true.
		if (alwaysOK && getFPS() < 14 && RenderCounter.getFPS() < 14
				&& SystemClock.elapsedRealtime() - beginning > 3000) {
			alwaysOK = false;
		}
	}

	public static int getFPS() {
		return (int) (fpsAccum / frames);
	}

}
