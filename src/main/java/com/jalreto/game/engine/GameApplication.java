package com.jalreto.game.engine;

import android.app.Application;

/**
 * The application: it makes the parameters and the ad layouts, and adds the stages when the
 * activity initializes the engine.
 */
public class GameApplication extends Application {

	public void addStage(GameStage stage) {
		StageManager.stages.add(stage);
	}

	/**
	 * n counts the added stages from 1.
	 */
	public void setFirstStage(int n) {
		StageManager.first = n;
	}

	public AppParameters onCreateParameters() {
		return new AppParameters();
	}

	public AdLayout onCreateAdBanner() {
		return null;
	}

	public AdLayout onCreateAdSquare() {
		return null;
	}

	/**
	 * Called by GameActivity.onCreate on every creation of the activity.
	 */
	public void onEngineInitialize() {
	}
}
