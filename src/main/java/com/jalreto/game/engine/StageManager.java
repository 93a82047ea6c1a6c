package com.jalreto.game.engine;

import java.util.ArrayList;

/**
 * The stages added by the application, and the one the frame loop runs.
 */
public final class StageManager {
	static final ArrayList<GameStage> stages = new ArrayList<GameStage>();
	static int first = 1;
	static GameStage current;

	public static int getStageCount() {
		return stages.size();
	}

	static void enter(GameStage stage) {
		current = stage;
		stage.onEnter();
	}
}
