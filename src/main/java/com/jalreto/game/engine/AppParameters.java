package com.jalreto.game.engine;

import android.content.pm.ActivityInfo;

/**
 * Settings of the application, set by its subclass.
 */
public class AppParameters {
	public String LINK_MARKET_CUSTOM = "";
	public String ADMOB_MEDIATION_ID = "";
	public String ADMOB_MEDIATION_ID2 = "";
	public String ADWHIRL_ID = "";
	public String ADWHIRL_ID2 = "";
	public boolean ANALYTICS_ENABLED = false;
	public String ANALYTICS_CHANNEL = "";
	public boolean DEFAULT_KEEPSCREENON_ENABLED = false;
	public int DEFAULT_ENGINE_MODE = 1;
	public boolean DEFAULT_VIBRATE_ENABLED = true;
	public String GOO_GL_LINK = "";
	/**
	 * An ActivityInfo screen orientation; unspecified leaves it to the system.
	 */
	public int APP_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	public String PRIVACY_POLICY_LINK = "http://privacy.example/policy";

	/**
	 * Suffix of the art pack and of its table: "" reads the asset pack.bin with the table K.
	 */
	public String getPack() {
		return "";
	}

	public int getBufferWidth() {
		return 320;
	}

	public int getBufferHeight() {
		return 480;
	}

	/**
	 * 2 for ARGB_8888, 1 for RGB_565.
	 */
	public int getColorMode() {
		return 2;
	}
}
