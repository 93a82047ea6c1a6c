/*
 * Keeps a ring buffer of 128 floating "+ score" labels. emit overwrites the oldest slot once the
 * buffer is full. onRender draws each slot whose age falls in its one-second window, growing and
 * fading the label as it ages.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.engine.Game;

public class ScoreParticules {

	private int MAX = 8 * 16;

	int i = 0;
	String[] txt = new String[MAX];
	float[] x = new float[MAX];
	float[] y = new float[MAX];
	int[] color = new int[MAX];
	long[] time = new long[MAX];

	Paint paint = new Paint();
	Paint stroke = new Paint();

	public ScoreParticules() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Font.main);
		stroke.setTextAlign(Paint.Align.CENTER);
		stroke.setTypeface(Font.main);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(App.toScreen(1f));
		stroke.setColor(0xffffffff);
	}

	public void emit(String txt, float x, float y, int color) {
		this.txt[i] = "+ " + txt;
		this.x[i] = x;
		this.y[i] = y;
		this.color[i] = color;
		this.time[i] = SystemClock.elapsedRealtime();
		i = (i + 1) % MAX;
	}

	public void onRender() {
		long now = SystemClock.elapsedRealtime();

		Rect bounds = new Rect();

		for (int i = 0; i < MAX; i++) {
			if (txt[i] != null) {
				// Each label shows from 0.25 s to 1.25 s after emit. For example, at 0.75 s dt is
				// 0.5, which eases to 0.875, giving size 25 + 17.5 scaled and alpha 177.
				float dt = (now - time[i]) / 1000f;
				dt -= .25f;
				if (dt < 0f || dt > 1f) {
					continue;
				}
				float dt_ = dt;
				dt = 1f - (1f - dt) * (1f - dt) * (1f - dt);

				float fontSize = App.toScreen(25 + 20 * dt);
				String s = txt[i];
				stroke.setTextSize(fontSize);
				paint.setTextSize(fontSize);
				paint.getTextBounds(s, 0, s.length(), bounds);
				paint.setColor(color[i]);
				int alpha = (int) (100 + 155 * (1 - dt_));
				paint.setAlpha(alpha);
				stroke.setAlpha(alpha);
				float h2 = bounds.height() / 2f;
				// Subtracting bounds.top and half the height centres the text vertically on y. The
				// white stroke is drawn first, as an outline under the fill.
				Game.mCanvas.drawText(s, x[i], y[i] - bounds.top - h2, stroke);
				Game.mCanvas.drawText(s, x[i], y[i] - bounds.top - h2, paint);
			}
		}

	}
}
