package com.jalreto.game.engine;

import android.os.Handler;
import android.os.Looper;

/**
 * A screen of the game. The activity enters the first stage, runs its onAction and onRender each
 * frame, and hands it the back key.
 */
public class GameStage extends GameObject {
	private static final Handler ui = new Handler(Looper.getMainLooper());

	public void onEnter() {
	}

	public void onLeave() {
	}

	/**
	 * Whether the activity enters the stage again when it resumes.
	 */
	public boolean enterOnResume() {
		return true;
	}

	public void onBackButton() {
	}

	/**
	 * Runs on the UI thread after call(actionId).
	 */
	public void onCall(int actionId) {
	}

	public void call(final int actionId) {
		ui.post(new Runnable() {
			public void run() {
				onCall(actionId);
			}
		});
	}
}
