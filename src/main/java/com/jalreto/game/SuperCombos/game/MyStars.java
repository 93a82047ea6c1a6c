/*
 * Draws 100 rotating, twinkling stars drifting down the screen. Their positions are computed each
 * frame from the time since MyDebug.beginning, not from stored motion. Per-star parameters are
 * drawn once at class load into parallel static arrays shared by every instance, and nothing is
 * drawn while MyDebug.okFPS() is false.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

public class MyStars extends GameObject {

	private static final int N = 100;

	public static int speedup = 0;

	private static final int w = App.toScreen(40);
	private static final Bitmap[] stars = new Bitmap[] { Image.load(K.STAR_0, w, w),
			Image.load(K.STAR_1, w, w), Image.load(K.STAR_2, w, w),
			Image.load(K.STAR_3, w, w), Image.load(K.STAR_4, w, w) };

	private static final Paint paint = new Paint();
	private static final Matrix m = new Matrix();

	private static final int[] bs = new int[N];
	private static final float[] xs = new float[N];
	private static final float[] ys = new float[N];
	private static final float[] angles = new float[N];
	private static final int[] alphas = new int[N];
	private static final float[] sizes = new float[N];
	private static final int[] timers = new int[N];
	private static final float[] speeds = new float[N];
	static {
		for (int i = 0; i < N; i++) {
			bs[i] = MyDebug.random.nextInt(stars.length);
			xs[i] = MyDebug.random.nextInt(Game.getBufferWidth());
			ys[i] = MyDebug.random.nextInt(Game.getBufferHeight());
			angles[i] = MyDebug.random.nextInt(360);
			// Base opacity falls linearly from 205 at the top of the buffer to 50 at the bottom.
			alphas[i] = (int) (200 + 5 - 155 * ys[i] / Game.getBufferHeight());
			sizes[i] = 0.25f + 0.75f * MyDebug.random.nextFloat();
			// Milliseconds per pixel of fall, from 25 to 50, which is 40 down to 20 pixels per
			// second.
			speeds[i] = 25 + MyDebug.random.nextFloat() * 25;
			timers[i] = MyDebug.random.nextInt(10000);
		}
	}

	@Override
	public void onAction() {
	}

	@Override
	public void onRender() {

		if (MyDebug.okFPS()) {

			long dt = SystemClock.elapsedRealtime() - MyDebug.beginning;

			float down = App.toScreen(20);
			float h = down * 2 + Game.getBufferHeight();

			for (int i = 0; i < N; i++) {

				int b = bs[i];
				Bitmap star = stars[b];
				int timer = timers[i];
				long tick = dt - timer;
				float angle = tick / 200f;
				float brut_tremolo = (float) Math.sin(tick / 1000f);
				float size = sizes[i] + 0.2f * brut_tremolo;
				size *= 0.75f;
				float hw = star.getWidth() / 2f;
				float hh = star.getHeight() / 2f;

				float alpha = alphas[i] + 40f * brut_tremolo;

				// Positions wrap over the buffer height plus 20 scaled pixels above and below, so
				// stars enter and leave off screen.
				float y = -down + (ys[i] + tick / speeds[i]) % h;

				alpha *= 1 - y / h;

				// Because of the pre-concatenation, scaling applies first, then rotation, both
				// about the bitmap centre, and the translation last.
				m.setTranslate(xs[i], y);
				m.preRotate(angles[i] + angle, hw, hh);
				m.preScale(size, size, hw, hh);
				paint.setAlpha((int) alpha);

				Game.drawBitmap(star, m, paint);
			}
		}
	}
}
