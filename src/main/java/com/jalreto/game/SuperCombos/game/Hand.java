/*
 * Draws the tutorial hand bitmap at the point given to setXY, which pins the hand and restarts its
 * timer. Nothing is drawn before the first setXY call, and afterwards it is drawn only while
 * Board.doTutorial() holds.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.Timer;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

public class Hand extends GameObject {
	private static final Bitmap hand = Image.loadW(K.TUTO_HAND, Bloc.SIZE * 2);
	boolean fixed = false;
	Paint paint = new Paint();
	private float x;
	private float y;
	private Timer timer = new Timer(1000f);

	/**
	 * Example: a global_move_counter of 9 gives 3.0, and float division keeps fractions, so 10
	 * gives about 3.33.
	 */
	public static float maxWait() {
		return (MySettings.global_move_counter / 3f);
	}

	public void setXY(float tx, float ty) {
		x = tx;
		y = ty;
		fixed = true;
		timer.start();
	}

	@Override
	public void onAction() {
	}

	@Override
	public void onRender() {
		if (fixed) {
			float t = timer.delta();
			if (Board.doTutorial()) {
				// |cos t| keeps t in 0..1, so the hand slides diagonally by up to App.toScreen(50) while
				// alpha runs between 255 and 155.
				t = Math.abs((float) Math.cos(t));
				float decale = App.toScreen(50) * t;
				paint.setAlpha((int) (255 - 100 * t));
				Game.mCanvas.drawBitmap(hand, x + decale, y + decale, paint);
			}
		}
	}
}
