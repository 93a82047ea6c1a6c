/*
 * Builds and runs the home menu stage. The constructor lays out a bottom row of four small
 * buttons, then stacks the three wide buttons upward from that row. Each frame, onAction
 * recomputes the title's pulsing size and polls every button, then acts on the play, more-games
 * and leaderboard clicks. onRender draws the background, stars, title and buttons, and drops the
 * animated effects when MyDebug.okFPS() is false.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.SuperCombos.MySound;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;

public class Home extends GameStage {
	public static final Bitmap bg = Image.loadW(K.HOME, Game.getBufferWidth());
	/**
	 * The title is scaled to 540/640 of the buffer width.
	 */
	private static final Bitmap title = Image.loadW(K.TITLE, Game.getBufferWidth() * 540 / 640);
	private static final Rect title_src = new Rect(0, 0, Home.title.getWidth(), Home.title.getHeight());
	private final RectF title_dst = new RectF();
	private final long start = SystemClock.elapsedRealtime();
	private final Paint paint = new Paint();

	MyButton play = new MyButton(R.string.play);
	MyButton leaderboard;
	MyButton moregames;
	MyButton app;
	MyButton facebook;
	MyButton share;
	MyButton config;

	public Home() {
		play.call_to_action = 10;
		(leaderboard = new MyButton(R.string.res_leaderboard)).setW(leaderboard.w - App.toScreen(60));
		(moregames = new MyButton(R.string.more_games)).setW(moregames.w - App.toScreen(60));
		app = MyButton.app();
		facebook = MyButton.facebook();
		share = MyButton.share();
		config = MyButton.config();
		int total_width = app.w + facebook.w + share.w + config.w;
		// Four buttons leave five equal gaps: a left margin, three gaps between buttons and a
		// right margin. Example: a 640 buffer with four 128-wide buttons gives (640 - 512) / 5 =
		// 25.6.
		float space = (Game.getBufferWidth() - total_width) / 5.0f;
		app.setX(space);
		facebook.setX(app.x + app.w + space);
		share.setX(facebook.x + facebook.w + space);
		config.setX(share.x + share.w + space);

		// With no gap, each wide button sits flush on top of the one below it. The chain starts at
		// app.y, which makeSmall has already set near the screen bottom, so the order is app row,
		// more games, leaderboard, then play on top.
		int vspace = 0;
		moregames.setY((app.y - vspace) - moregames.h);
		leaderboard.setY((moregames.y - vspace) - leaderboard.h);
		play.setY((leaderboard.y - vspace) - play.h);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		MySound.play(MySound.MENU);
	}

	@Override
	public void onAction() {
		float t = (SystemClock.elapsedRealtime() - start) / 400f;
		// The two sine terms add up to at most 1.5 either way, and 1.5 / 30 = 0.05, so t stays in
		// 0..0.1 and the title scales between 0.9 and 1.0 of its bitmap size.
		t = 0.05f + (1f / 30) * ((float) Math.sin(t) + 0.5f * (float) Math.sin(t / 10f));
		float w = (0.9f + t) * title.getWidth();
		float h = (0.9f + t) * title.getHeight();
		float margin = (Game.getBufferWidth() - w) / 2;
		// The top offset reuses the horizontal margin, so the title moves down as it shrinks.
		title_dst.set(margin, margin, margin + w, margin + h);

		play.onAction();
		leaderboard.onAction();
		moregames.onAction();
		app.onAction();
		facebook.onAction();
		share.onAction();
		config.onAction();

		// Clicks are read only after every button's onAction has refreshed its onClick flag this
		// frame.
		if (play.onClick) {
			MyAnalytics.log("Home/Play");
			App.main.play();
		}

		if (moregames.onClick) {
			MyAnalytics.log("Home/MoreGames");
			Game.showMoreGames();
		}

		if (leaderboard.onClick) {
			MyAnalytics.log("Home/LeaderBoard");
			App.main.showLeaderBoard();
		}
	}

	@Override
	public void onRender() {
		if (MyDebug.okFPS()) {
			float amplitude = 0.2f;
			// Alpha swings between 140 * 0.8 = 112 and 140 * 1.2 = 168.
			paint.setAlpha((int) (140 * (1 - amplitude + amplitude * (float) Math.sin(SystemClock.elapsedRealtime() / 500f))));
			Game.drawBitmap(bg, 0, 0, paint);
		}
		paint.setAlpha(255);

		new MyStars().onRender();

		// Without okFPS the title is drawn at its natural size at a fixed height, and the pulsing
		// title_dst is not used.
		if (!MyDebug.okFPS()) {
			Game.drawBitmap(title, (Game.getBufferWidth() - title.getWidth()) / 2f, App.toScreen(55));
		} else {
			Game.mCanvas.drawBitmap(title, title_src, title_dst, paint);
		}

		play.onRender();
		leaderboard.onRender();
		moregames.onRender();
		app.onRender();
		facebook.onRender();
		share.onRender();
		config.onRender();

	}
}
