/*
 * Leaderboard screen that wraps a ScoreBoard in a vertically scrolling viewport. On entering, it
 * starts a 500 ms timer whose value drives a circular reveal. onAction sets the background opacity
 * and the clip circle's radius from the timer, and onRender clips to that circle and outlines it
 * until the timer reaches 1. Calls passed to onCall go to the board.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.MyAds;
import com.jalreto.game.SuperCombos.MySound;
import com.jalreto.game.SuperCombos.Timer;
import com.jalreto.game.SuperCombos.score.ScoreBoard;
import com.jalreto.game.SuperCombos.score.Scrollable;
import com.jalreto.game.SuperCombos.score.UserConfig;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;

public class ShowScore extends GameStage {

	static final Bitmap play_off = MyButton.btn_play_off;
	static final Bitmap play_on = MyButton.btn_play_on;
	public static final Bitmap bg = Image.loadW(K.BG_LEADERBOARD,
			Game.getBufferWidth());

	Scrollable<ScoreBoard> leaderboard;

	Timer timer = new Timer(500f);
	private Path clip = new Path();
	private Paint bg_paint = new Paint();

	Paint paint_clip = new Paint();

	public ShowScore() {
		paint_clip.setStyle(Paint.Style.STROKE);
		paint_clip.setStrokeWidth(App.toScreen(2f));

		ScoreBoard b = new ScoreBoard();
		b.setY(App.toScreen(100));
		b.stage = this;
		// The viewport is full width and the buffer height less the App.toScreen(100) used as the board's
		// Y offset.
		Rect r = new Rect(0, 0, Game.getBufferWidth(), Game.getBufferHeight() - App.toScreen(100));
		leaderboard = new Scrollable<ScoreBoard>(b, r);
		leaderboard.vertical = true;

		// The board is entered once here, at construction, rather than on each onEnter of the
		// stage.
		b.onEnter();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		timer.start();
		MySound.play(MySound.MENU);
		call(UserConfig.UPDATE_LEADERBOARDS);
		MyAds.showBanner();
	}

	@Override
	public void onAction() {
		bg_paint.setAlpha((int) (255 * timer.get()));
		// The radius reaches half the buffer height when the timer is 1. For example, at 0.5 on a
		// 1600-pixel buffer it is 400.
		float r = Game.getBufferHeight() * timer.get() / 2;
		clip.reset();
		clip.addCircle((float) Game.getBufferWidth() / 2, (float) Game.getBufferHeight() / 2, r,
				Path.Direction.CCW);
		leaderboard.onAction();
	}

	@Override
	public void onRender() {
		boolean clip = timer.get() < 1;
		if (clip) {
			Game.mCanvas.save(Canvas.CLIP_SAVE_FLAG);
			Game.mCanvas.clipPath(this.clip);
		}
		Game.drawBitmap(bg, 0, 0, bg_paint);

		ScoreBoard score = leaderboard.get();
		// The scroll offset is copied onto the board before drawing so that it renders at the
		// current position.
		score.scrollY = leaderboard.scrollY;
		leaderboard.onRender();

		if (clip) {
			Game.mCanvas.restore();
			Game.drawPath(this.clip, paint_clip);
		}
	}

	@Override
	public void onCall(int actionId) {
		leaderboard.get().onCall(actionId);
	}

}
