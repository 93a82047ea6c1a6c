/*
 * A popup panel with a new-game button and a retry button directly beneath it. Retry re-enables
 * the tutorial by setting never_done_tutorial and zeroing the global move counter before starting
 * a new game. Both buttons close the popup first and log an analytics event.
 */
package com.jalreto.game.SuperCombos.game;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.engine.GameObject;

public class TutorialReplay extends GameObject {

	MyButton play = new MyButton(R.string.newgame);
	MyButton tutorial = new MyButton(R.string.res_retry);

	public TutorialReplay() {
		// The retry button is narrowed to three quarters of its default width.
		tutorial.setW(tutorial.w * 3 / 4);
		// Lays out both buttons at y 0; a caller can move the panel later through setY.
		setY(0);
	}

	@Override
	public void setY(float v) {
		super.setY(v);
		play.setY(y);
		// Retry sits directly under play; the height adds an App.toScreen(20) bottom margin.
		tutorial.setY(play.y + play.h);
		setH((int) (tutorial.y + tutorial.h - y + App.toScreen(20)));
	}

	@Override
	public void onAction() {
		play.onAction();
		tutorial.onAction();

		if (play.onClick) {
			App.main.closePopup();
			App.main.newGame();
			MyAnalytics.log("Tutorial/NewGame");
		}

		if (tutorial.onClick) {
			App.main.closePopup();
			MySettings.edit().putBoolean("never_done_tutorial", true).commit();
			MySettings.global_move_counter = 0;
			App.main.newGame();
			MyAnalytics.log("Tutorial/Replay");
		}
	}

	@Override
	public void onRender() {
		play.onRender();
		tutorial.onRender();
	}

}
