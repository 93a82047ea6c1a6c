/*
 * Keeps the engine's state in static fields that GameActivity fills in onCreate: the context, the
 * parameters, the buffer and canvas, and the ad layouts. Stages then reach them through these
 * static methods during the frame loop. Every draw helper targets mCanvas, so createBuffer must
 * run after parameters is set and before the first draw. Pack entries are found through the app's
 * K tables by reflection, then decoded into bitmaps or written to cache files for SoundPool and
 * Music. Settings go through the default shared preferences, and links open as view intents.
 */
package com.jalreto.game.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The engine's shared state: the running activity, the parameters, the buffer that the stages draw
 * into, the settings, the art and sounds of the pack, ads and links.
 */
public final class Game {
	public static Canvas mCanvas;
	/**
	 * GameActivity adds one to tick after every frame, so stages can time things in frames.
	 */
	public static long tick = 0;

	/**
	 * context, parameters, buffer and the ad layouts are null until GameActivity.onCreate assigns
	 * them.
	 */
	static Activity context;
	static AppParameters parameters;
	static Bitmap buffer;
	/**
	 * The interval of the current rate is the delay GameActivity waits between frames.
	 */
	static GameRate rate = GameRate.normal;
	static AdLayout banner, square;
	/**
	 * The pool is created on the first getSound and shared by every sound loaded after it.
	 */
	private static SoundPool pool;
	private static final Market market = new Market();
	/**
	 * This scratch rectangle is reused by the scaled drawBitmap and drawRoundRect, which the frame
	 * loop calls one at a time on the main thread.
	 */
	private static final RectF rect = new RectF();

	public static Context getContext() {
		return context;
	}

	public static AppParameters getParameters() {
		return parameters;
	}

	public static String getResString(int id) {
		return context.getString(id);
	}

	public static Market getMarket() {
		return market;
	}

	public static void setRate(GameRate r) {
		rate = r;
	}

	static void createBuffer() {
		buffer = Bitmap.createBitmap(getBufferWidth(), getBufferHeight(),
				parameters.getColorMode() == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(buffer);
	}

	public static int getBufferWidth() {
		return parameters.getBufferWidth();
	}

	public static int getBufferHeight() {
		return parameters.getBufferHeight();
	}

	public static int getDisplayWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float dpi(float v) {
		return v * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * A screen at least 600 dp wide on its shortest side.
	 */
	public static boolean isTablet() {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/**
	 * A screen at least 480 pixels wide on its shortest side.
	 */
	public static boolean isHD() {
		// For example, 480x800 gives min 480, so it counts as HD.
		return Math.min(getDisplayWidth(), getDisplayHeight()) >= 480;
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAppVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure to read the package info yields "".
			return "";
		}
	}

	public static String getPackageName() {
		return context.getPackageName();
	}

	public static File getFilesDir() {
		return context.getFilesDir();
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/* Drawing into the buffer */

	public static void drawBitmap(Bitmap b) {
		mCanvas.drawBitmap(b, 0, 0, null);
	}

	public static void drawBitmap(Bitmap b, float x, float y) {
		mCanvas.drawBitmap(b, x, y, null);
	}

	public static void drawBitmap(Bitmap b, float x, float y, Paint paint) {
		mCanvas.drawBitmap(b, x, y, paint);
	}

	public static void drawBitmap(Bitmap b, Matrix matrix, Paint paint) {
		mCanvas.drawBitmap(b, matrix, paint);
	}

	public static void drawBitmap(Bitmap b, float x, float y, float w, float h) {
		drawBitmap(b, x, y, w, h, null);
	}

	/**
	 * Scales b to the width w and height h at x, y.
	 */
	public static void drawBitmap(Bitmap b, float x, float y, float w, float h, Paint paint) {
		// The rectangle's right and bottom edges are x + w and y + h, and b is stretched to fill
		// it.
		rect.set(x, y, x + w, y + h);
		mCanvas.drawBitmap(b, null, rect, paint);
	}

	public static void drawRoundRect(float x, float y, float w, float h, float r, Paint paint) {
		rect.set(x, y, x + w, y + h);
		mCanvas.drawRoundRect(rect, r, r, paint);
	}

	public static void drawText(String text, float x, float y, Paint paint) {
		mCanvas.drawText(text, x, y, paint);
	}

	public static void drawPath(Path path, Paint paint) {
		mCanvas.drawPath(path, paint);
	}

	/* Art and sounds: entry i of the pack, at the offset and size of the app's table K + pack */

	private static int[] table(String pack, String name) throws Exception {
		// The class name is the package name plus ".K" plus the pack. With the pack "HD" in
		// package com.x, this reads the static int[] field of com.x.KHD.
		return (int[]) Class.forName(getPackageName() + ".K" + pack).getField(name).get(null);
	}

	/**
	 * An entry of size 0 in the pack is read from the "" pack.
	 */
	static byte[] readEntry(int i) throws Exception {
		String pack = parameters.getPack();
		// If the chosen pack's slot is empty, both the table and the file fall back to "". For
		// example, an HD size of 0 for entry 5 reads pack.bin at K.OFFSETS[5].
		if (table(pack, "SIZES")[i] == 0)
			pack = "";
		// The buffer is the full slot size, so the decoded or written data includes the slot's
		// zero padding.
		byte[] bytes = new byte[table(pack, "SIZES")[i]];
		InputStream in = context.getAssets().open("pack" + pack + ".bin");
		try {
			DataInputStream data = new DataInputStream(in);
			data.skipBytes(table(pack, "OFFSETS")[i]);
			// readFully throws EOFException if the file ends early, and the calling methods turn
			// that into null.
			data.readFully(bytes);
		} finally {
			in.close();
		}
		return bytes;
	}

	public static Bitmap loadBitmap(int i) {
		try {
			byte[] bytes = readEntry(i);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	private static String soundFile(int i) throws Exception {
		// Each entry has its own cache file, sound{i}.wav, which every call rewrites.
		File f = new File(context.getCacheDir(), "sound" + i + ".wav");
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(readEntry(i));
		} finally {
			out.close();
		}
		return f.getPath();
	}

	@SuppressWarnings("deprecation")
	public static Sound getSound(int i) {
		try {
			if (pool == null)
				pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			// pool.load returns an id, and Sound plays through the shared pool with that id.
			// SoundPool loads asynchronously, so the first play can come before the sound is
			// ready.
			return new Sound(pool, pool.load(soundFile(i), 1));
		} catch (Exception e) {
			return null;
		}
	}

	public static Music getMusic(int i) {
		try {
			return new Music(soundFile(i));
		} catch (Exception e) {
			return null;
		}
	}

	/* Settings, kept in the preferences */

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getSoundEnable() {
		// Sound and music default to on, and vibration defaults to the parameters' value. commit
		// writes each change synchronously.
		return prefs().getBoolean("engine_sound", true);
	}

	public static void setSoundEnable(boolean enabled) {
		prefs().edit().putBoolean("engine_sound", enabled).commit();
	}

	public static boolean getMusicEnable() {
		return prefs().getBoolean("engine_music", true);
	}

	public static void setMusicEnable(boolean enabled) {
		prefs().edit().putBoolean("engine_music", enabled).commit();
	}

	public static boolean getVibrateEnable() {
		return prefs().getBoolean("engine_vibrate", parameters.DEFAULT_VIBRATE_ENABLED);
	}

	public static void setVibrateEnable(boolean enabled) {
		prefs().edit().putBoolean("engine_vibrate", enabled).commit();
	}

	public static void vibrate(long ms) {
		// Nothing vibrates while the vibrate setting is off.
		if (getVibrateEnable())
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}

	/* Ads */

	public static void showBanner() {
		// The ad calls do nothing when the application made no layout for that ad.
		if (banner != null)
			banner.show();
	}

	public static void hideBanner() {
		if (banner != null)
			banner.hide();
	}

	public static void showSquare() {
		if (square != null)
			square.show();
	}

	public static void hideSquare() {
		if (square != null)
			square.hide();
	}

	/* Links */

	private static void open(String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void showMoreGames() {
		open(market.getPublisherUrl());
	}

	public static void showMarketUpdate() {
		open(market.getCurrentGameUrl());
	}

	/**
	 * Opens the page named by the FACEBOOK_LINK constant of the app's parameters.
	 */
	public static void showFacebookPage() {
		try {
			// getField finds only public fields, and get(null) needs the field to be static. Any
			// exception is caught, and no page opens.
			open((String) parameters.getClass().getField("FACEBOOK_LINK").get(null));
		} catch (Exception e) {
		}
	}

	public static void showPrivacyPolicy() {
		open(parameters.PRIVACY_POLICY_LINK);
	}

	public static void Quit() {
		context.finish();
	}
}
