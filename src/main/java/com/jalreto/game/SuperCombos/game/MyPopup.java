/*
 * Shows an animated banner popup for one of eight game events, chosen by an index that selects its
 * background, title and subtext. open restarts the clock and plays the banner sound. Each frame,
 * onAction derives an eased opening factor, a shake and the destination rectangle from the time
 * since start, and onRender uses them to draw the banner, its clipped text and a recurring pulse.
 * With an expanded object attached, the popup holds open until close is called; without one it
 * fades by itself and calls App.main.hidePopup.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.MySound;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.Sound;

public class MyPopup extends GameStage {

	/**
	 * Each constant indexes labels, backgrounds and subtext, so the array order must follow these
	 * values from 0 to 7.
	 */
	public static final int NEWRECORD = 0;
	public static final int NEWCOMBO = 1;
	public static final int BONUSROW = 2;
	public static final int CLEARBOARD = 3;
	public static final int GAMEOVER = 4;
	public static final int NEWGAME = 5;
	public static final int FIRSTGAME = 6;
	public static final int TUTORIAL = 7;

	public static final Bitmap newcombo = Image.loadW(K.POPUP_NEWCOMBO,
			Game.getBufferWidth());
	public static final Bitmap bonusrow = Image.loadW(K.POPUP_BONUSROW,
			Game.getBufferWidth());
	public static final Bitmap clearboard = Image.loadW(K.POPUP_CLEARBOARD,
			Game.getBufferWidth());
	public static final Bitmap goodjob = Image.loadW(K.POPUP_GOODJOB,
			Game.getBufferWidth());
	public static final Bitmap newrecord = Image.loadW(K.POPUP_NEWRECORD,
			Game.getBufferWidth());
	public static final Bitmap newgame = clearboard;
	public static final Bitmap tutorial = newrecord;

	private static final String[] labels = { Game.getResString(R.string.new_record),
			Game.getResString(R.string.new_combo), Game.getResString(R.string.bonus_row),
			Game.getResString(R.string.clear_board), Game.getResString(R.string.game_over),
			Game.getResString(R.string.new_game), Game.getResString(R.string.new_game),
			Game.getResString(R.string.tutorial) };

	private static final Bitmap[] backgrounds = { newrecord, newcombo, bonusrow, clearboard,
			goodjob, newgame, newgame, tutorial };

	private static final String[] subtext = { "", "", "+ 77", "+ 777", "", "", "", "1 / 7" };

	public static final Bitmap bg2 = Image.loadW(K.POPUP_HIGH_NEWRECORD, Game.getBufferWidth() - App.toScreen(80));
	public static final Bitmap bg1 = Image.loadW(K.POPUP_HIGH_GOODJOB, Game.getBufferWidth() - App.toScreen(80));

	GameObject expanded;

	public Bitmap bg;
	public String txt;
	public String txt_score;
	float w, h;
	float y;
	float delta_y;

	long start;
	Rect src;
	RectF dst;

	Paint paint;

	public Sound banner_sound = MySound.banner;

	int index;

	public MyPopup(int index) {
		this.index = index;
		bg = backgrounds[index];
		txt = labels[index];
		txt_score = subtext[index];
		w = bg.getWidth();
		h = bg.getHeight();
		y = (Game.getBufferHeight() - h) / 2;
		delta_y = 0;
		y += delta_y;
		start = SystemClock.elapsedRealtime();
		src = new Rect(0, 0, (int) w, (int) h);
		dst = new RectF();
		paint = new Paint();
	}

	/**
	 * Sizes the object to the bg1 panel width, centres it horizontally and parks it just above the
	 * screen, from where onAction slides it down.
	 */
	public void setExpanded(GameObject expanded) {
		expanded.setW(bg1.getWidth());
		expanded.setX((Game.getBufferWidth() - expanded.w) / 2f);
		expanded.setY(-expanded.getH());
		this.expanded = expanded;
	}

	public void open() {
		MySound.playSound(banner_sound);
		start = SystemClock.elapsedRealtime();
	}

	/**
	 * Moving start back by four animation units adds 4 to the elapsed fraction. For example, after
	 * 450 ms raw_f jumps from 1.5 to 5.5, so the fade is already halfway. The flag makes repeat
	 * calls do nothing.
	 */
	public void close() {
		if (!should_disapear) {
			start = SystemClock.elapsedRealtime() - 4 * ((long) animation);
			should_disapear = true;
		}
	}

	private int withAlpha(int alpha, int c) {
		return Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c));
	}

	float center_y = (float) Game.getBufferWidth() / 2 + (float) bonusrow.getHeight() / 2;
	boolean should_disapear = false;

	int background_color = 0;
	float animation = 300;

	@Override
	public void onAction() {

		// Raise the banner by any shortfall between the space below it and the expanded height
		// plus App.toScreen(100) and App.toScreen(50) of margin.
		if (expanded != null) {
			// For example, with buffer height 1000, goodjob height 200 and a scale of one, exp_top
			// is 600 and free_space is 400. A 400-high object then needs 400 + 100 - 400 + 50 =
			// 150, so center_y becomes 450.
			float exp_top = (float) Game.getBufferHeight() / 2 + (float) goodjob.getHeight()
					/ 2;
			float free_space = Game.getBufferHeight() - exp_top;
			float needed_space = expanded.getH() + App.toScreen(100) - free_space;
			needed_space += App.toScreen(50);
			if (needed_space > 0) {
				center_y = exp_top - needed_space;
			}
		}

		long now = SystemClock.elapsedRealtime();

		float dt = now - start;
		float amp = 0;
		// The timeline runs in animation units: 0 to 1 opens, 1 to 5 holds and 5 to 6 fades. With
		// an expanded object and no close call, the hold never ends.
		float raw_f = (now - start) / animation;

		// Past 2.5 units, the shake clock counts back from 6 units, so the shake builds again
		// before the popup vanishes. For example, at 1650 ms dt becomes 150, giving amp 20 * (1 -
		// 150 / 600) = 15.
		if (raw_f > 5f / 2 && expanded == null) {
			dt = (1 + 5) * animation - dt;
		}

		float f;
		if (raw_f < 0) {
			f = 0;
		} else if (raw_f > 1f && (raw_f < 5 || (!should_disapear && expanded != null))) {
			f = 1f;
		} else if (raw_f > 5f) {
			should_disapear = true;
			f = 1f - (raw_f - 5f);
			if (f < 0)
				App.main.hidePopup();

			f = Math.max(0f, f);
			f = Math.min(1f, f);
		} else {
			f = raw_f;
		}

		// Quadratic ease-out: a raw 0.5 becomes 0.75.
		f = 1f - (1f - f) * (1f - f);

		amp = Math.max(0, 20f * (1f - dt / (2 * animation)));

		float shake = amp * (float) Math.sin(dt / 100);
		// Extra width, split evenly on both sides of dst, that starts at 20 while closed and
		// wobbles with the shake.
		float shake_w = 20 * (1 - f) + amp - shake;

		h = bg.getHeight() * f + shake;

		float top = center_y - h / 2 + delta_y;
		float bottom = center_y + h / 2 + delta_y;
		float left = -shake_w / 2;
		float right = w + shake_w / 2;

		dst.set(left, top, right, bottom);
		paint.setAlpha((int) (255 * f));

		if (f > 0 && expanded != null) {
			background_color = Color.argb((int) (150f * f), 0, 0, 0);
			expanded.setY(center_y + (bg.getHeight()) / 2f + shake_w - expanded.getHeight()
					* (1 - f));
			if (f >= 1 && f <= 2) {
				expanded.onAction();
			}
		}

	}

	@Override
	public void onRender() {

		if (expanded != null) {
			// The panel and the expanded object are clipped to the area below center_y, so they
			// seem to come out from behind the banner's middle.
			Bitmap slash = index == GAMEOVER ? MyPopup.bg1 : MyPopup.bg2;
			float slash_x = (Game.getBufferWidth() - slash.getWidth()) / 2f;
			float slash_y = expanded.getY() + expanded.getH() - slash.getHeight();
			Rect crop = new Rect(0, (int) center_y, Game.getBufferWidth(),
					(int) Game.getBufferHeight());
			Game.mCanvas.save(Canvas.CLIP_SAVE_FLAG);
			Game.mCanvas.clipRect(crop);
			Game.drawBitmap(slash, slash_x, slash_y);
			expanded.onRender();
			Game.mCanvas.restore();
		}

		int old_alpha = paint.getAlpha();
		paint.setAlpha(old_alpha * 50 / 255);
		Game.drawBitmap(Home.bg, 0, 0, paint);
		paint.setAlpha(old_alpha);

		Game.mCanvas.drawBitmap(bg, src, dst, paint);

		String txt1 = txt;
		float w = Game.getBufferWidth() / 2f;
		float y = center_y + delta_y - bg.getHeight() / 16f;

		// Horizontal margin the title must leave: 200 scaled pixels for NEWRECORD, 20 for every
		// other index.
		int min_w = index == NEWRECORD ? App.toScreen(200) : App.toScreen(20);

		int max1_h = bg.getHeight() / 4;
		if (index == GAMEOVER) {
			max1_h = bg.getHeight() / 2;
		}
		int max1_w = Game.getBufferWidth() - min_w;
		float txs1 = Font.size(Font.main, 100, txt1, max1_w, max1_h);
		txs1 = App.toScreen(txs1);

		// MyText.makePaint builds its gradient from y, so the paint is made again once y has been
		// recomputed from the measured text height.
		Paint p1 = MyText.makePaint(txt1, txs1, w, y);
		p1.setTextAlign(Paint.Align.CENTER);
		p1.setAlpha(paint.getAlpha());

		Rect bounds = Font.bounds(txt1, txs1);
		int h = bounds.height();
		y = center_y + delta_y - (bg.getHeight() / 2f - App.toScreen(10) - h) / 2f;
		if (index == GAMEOVER) {
			y = center_y + delta_y + h / 2f;
		}
		p1 = MyText.makePaint(txt1, txs1, w, y);
		p1.setTextAlign(Paint.Align.CENTER);
		p1.setAlpha(paint.getAlpha());
		Game.mCanvas.save(Canvas.CLIP_SAVE_FLAG);
		Game.mCanvas.clipRect(dst);
		MyText.draw(txt1, w, y, p1);

		float txs2 = Font.size(Font.main, 100, txt_score, Game.getBufferWidth() - min_w / 2,
				bg.getHeight() / 3);
		txs2 = App.toScreen(txs2);

		// MyText returns one shared Paint, so this call reconfigures the object p1 pointed to; the
		// title must already be drawn.
		Paint p2 = MyText.makePaint(txt_score, txs2, w, y);
		p2.getTextBounds(txt_score, 0, txt_score.length(), bounds);
		h = bounds.height();
		y = center_y - App.toScreen(10) + (bg.getHeight() / 2f - h) / 2f - bounds.top;
		p2 = MyText.makePaint(txt_score, txs2, w, y, MyText.colors2);
		p2.setTextAlign(Paint.Align.CENTER);
		p2.setAlpha(paint.getAlpha());
		MyText.draw(txt_score, w, y, p2);

		Game.mCanvas.restore();

		// Periodic pulse of the score text, growing while fading out
		long now = SystemClock.elapsedRealtime();
		// Starting 500 ms after start, the first 500 ms of every 3000 ms cycle draws a copy of the
		// subtext that grows as it fades, and negative elapsed times draw nothing. For example, at
		// 750 ms t is 0.5, which cubes to 0.125, giving alpha 195 and 1.25 times the size.
		long pulse_elapsed = now - start - 500;
		int defi = 6;
		float pulse_t = (float) pulse_elapsed / 500 % defi;
		if (pulse_t >= 0 && pulse_t <= 1) {
			pulse_t *= pulse_t * pulse_t;
			int alpha = (int) (255 * (1f - pulse_t) * (1f - pulse_t));
			int color = withAlpha(alpha, 0xFFF7E386);
			p2.setTextAlign(Paint.Align.CENTER);
			p2.setTextSize(txs2 * (1f + pulse_t * 2));
			p2.setColor(color);
			p2.getTextBounds(txt_score, 0, txt_score.length(), bounds);
			Game.mCanvas.drawText(txt_score, w, y + (bounds.height() - h) / 2f, p2);
		}

	}

}
