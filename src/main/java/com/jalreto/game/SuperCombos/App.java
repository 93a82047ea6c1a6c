/*
 * Sets up the game when the engine starts: it picks a screen scale from the device class, then
 * creates, registers and starts the InGame stage if there is none. The static multiplier feeds
 * toScreen and toDesign, so those conversions use -1 until onEngineInitialize has run.
 */
package com.jalreto.game.SuperCombos;

import com.jalreto.game.SuperCombos.game.InGame;
import com.jalreto.game.engine.AdLayout;
import com.jalreto.game.engine.AppParameters;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameApplication;
import com.jalreto.game.engine.GameRate;
import com.jalreto.game.engine.StageManager;

public class App extends GameApplication {

    static public InGame main;
    static public float multiplier = -1;
    public static Clock normal_clock = new Clock();
    public static Clock clock = new Clock();

    public App() {
        // clock runs at 1.25 times real time, while normal_clock keeps speed 1.0.
        clock.setSpeed(1.25f);
    }

    /**
     * Design units assume the 1.5 scale: a tablet (2.0) maps 30 to 2.0*30/1.5 = 40, an HD device
     * keeps 30, and the int cast truncates, so 10 becomes 6 at scale 1.0.
     */
    public static int toScreen(int x) {
        return (int) (multiplier * x / 1.5f);
    }

    public static float toScreen(float x) {
        return multiplier * x / 1.5f;
    }

    public static int toDesign(int x) {
        return (int) (x * 1.5f / multiplier);
    }

    public static float toDesign(float x) {
        return 1.5f * x / multiplier;
    }

    public static boolean lang(String x) {
        boolean res = false;
        // Any exception while reading the resource leaves the result false.
        try {
            res = x.equals(Game.getResString(R.string.gfx_lang));
        } catch (Exception e) {

        }
        return res;
    }

    @Override
    public void onEngineInitialize() {
        super.onEngineInitialize();

        MyAds.hide();

        multiplier = 1.5f;
        if (Game.isTablet()) {
            multiplier = 2.0f;
        } else if (Game.isHD()) {
            multiplier = 1.5f;
        } else {
            multiplier = 1.0f;
        }

        Game.setRate(GameRate.fast);

        // Checking the stage count keeps a repeated initialisation from adding a second InGame
        // stage.
        if (StageManager.getStageCount() == 0) {
            MySound.onInitialize();
            main = new InGame();
            addStage(main);
            main.newGame();
            setFirstStage(1);
        }

        MySettings.actualize();
    }

    public static void exit() {
        // Preferences are saved before quitting.
        MySettings.savePreferences(Game.getContext());
        Game.Quit();
    }

    @Override
    public AppParameters onCreateParameters() {
        return new AppParams();
    }

    @Override
    public AdLayout onCreateAdBanner() {
        return MyAds.onCreateAdBanner();
    }

    @Override
    public AdLayout onCreateAdSquare() {
        return MyAds.onCreateAdSquare();
    }
}
