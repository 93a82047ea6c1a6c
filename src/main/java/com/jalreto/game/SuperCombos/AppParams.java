/*
 * Fills the engine's parameter fields with this game's settings, choosing engine mode and screen
 * orientation from the Android SDK level and GOO_GL_LINK from whether the market is MarketAmazon.
 * The getters size the render buffer and pick the asset pack by device class, testing tablet
 * before HD, so a device that reports both gets the tablet values.
 */
package com.jalreto.game.SuperCombos;

import android.content.pm.ActivityInfo;
import com.jalreto.game.engine.AppParameters;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.MarketAmazon;

public final class AppParams extends AppParameters {
	public AppParams() {        
		LINK_MARKET_CUSTOM = "-SuperCombos";

		ADMOB_MEDIATION_ID = "YOUR_ADMOB_MEDIATION_ID";
		ADMOB_MEDIATION_ID2 = "YOUR_ADMOB_MEDIATION_ID2";

		ANALYTICS_ENABLED = true;
        ANALYTICS_CHANNEL = "YOUR_ANALYTICS_CHANNEL";


	    DEFAULT_KEEPSCREENON_ENABLED = true;

	    DEFAULT_ENGINE_MODE = 1;
        DEFAULT_VIBRATE_ENABLED = false;

		GOO_GL_LINK = (Game.getMarket() instanceof MarketAmazon) ? "http://link.example/amazon" : "http://link.example/market" ;

        // engine mode 1 from API level 11 on, 0 below
        if(Game.getAndroidSDKVersion() >= 11) {
            DEFAULT_ENGINE_MODE = 1;
        } else {
            DEFAULT_ENGINE_MODE = 0;
        }

        // unspecified orientation below API level 14, sensor portrait from there on
        if (Game.getAndroidSDKVersion() < 14) {
            APP_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else {
            APP_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
	}
	
	public String getPack() {
        // Tablets get the "HD" pack, HD phones the empty suffix and all other devices "SD".
        return Game.isTablet() ? "HD" : Game.isHD() ? "" : "SD";
	}

    /**
     * Each width is 320 times the App multiplier for the same device class (2.0, 1.5, 1.0), and
     * every width/height pair keeps a 2:3 ratio, e.g. 640x960 on a tablet.
     */
    public int getBufferWidth() {
        return Game.isTablet() ? 640 : Game.isHD() ? 480 : 320;
    }

    public int getBufferHeight() {
        return Game.isTablet() ? 960 : Game.isHD() ? 720 : 480;
    }

    @Override
    public int getColorMode() {
        return Game.getAndroidSDKVersion() > 4 ? 2 : 1;
    }

	static public final String APP_NAME = "SuperCombos";
    static public final String FACEBOOK_LINK   = "https://social.example/appcenter/game";

    /**
     * Constante de l'adresse de l'Appengine
     */
    public static final String APPENGINE =   
        "http://backend.example/mmm";

    /**
     * Constante de l'adresse de l'icone web
     */
    public static final String WEB_ICON =
        "http://img.example/icon=w512-h512";
    
}
