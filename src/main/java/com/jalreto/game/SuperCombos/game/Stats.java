/*
 * Draws a header row, fading all of it by alpha: an optional icon sits at the left, and a small
 * title and a larger subtitle are stacked within header_height to its right. Subclasses supply
 * title, subtitle and icon through init, and safeInit wraps init so that any exception reports
 * false.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

public class Stats extends GameObject {

	public static final Bitmap star = Board.star;
	public static final Bitmap people = Image.loadW(K.PEOPLE, star.getWidth());

	public String title;
	public String subtitle;
	public Bitmap icon;
	public float dy;
	public int alpha;

	/**
	 * The header bitmap height scaled by 95/113; the icon and both text lines are centred
	 * vertically inside this height.
	 */
	public static final float header_height = Board.header.getHeight() * 95f / 113f;

	@Override
	public void onAction() {

	}

	public boolean safeInit() {
		try {
			return init();
		} catch (Exception e) {
			return false;
		}
	}

	public boolean init() {
		return false;
	}

	Paint paint = new Paint();
	Rect bTitle = new Rect();

	@Override
	public void onRender() {
		final float max_width = Game.getBufferWidth() / 3f - App.toScreen(20);
		paint.setAlpha(alpha);
		float tx = 0f;

		// Draw icon if present
		if (icon != null) {
			// The horizontal offset is half of the star's height minus the icon's height.
			tx = (star.getHeight() - icon.getHeight()) / 2f;
			float icon_dy = (int) ((header_height - icon.getHeight()) / 2f);
			Game.mCanvas.drawBitmap(icon, tx, (int) dy + icon_dy, paint);
		}

		// Draw title
		tx += star.getWidth();
		float fs, fst;
		fst = App.toScreen(20);
		fs = App.toScreen(40);

		bTitle.set(Font.bounds(title, fst));
		Rect bSubTitle = Font.bounds(subtitle, fs);
		int h = bTitle.height() + bSubTitle.height();
		// The leftover height is split into three equal gaps: above the title, between the two
		// lines, and below the subtitle. For example, a header of 95 and a text height of 45 give
		// a gap of about 16.7.
		float space = (header_height - h) / 3f;
		float x = tx;
		// Font bounds have a negative top above the baseline, so subtracting it puts the title's
		// top edge at dy + space.
		float y = dy + space - bTitle.top;
		paint = MyText.makePaint(title, fst, x, y, MyText.colors1[4]);
		paint.setAlpha(alpha);
		MyText.draw(title, x, y, paint);

		x = tx;
		y = dy + header_height - space - bSubTitle.bottom;
		paint = MyText.makePaint(subtitle, fs, x, y);
		// The subtitle shrinks to fit a third of the buffer width less 20dp, and it is never
		// enlarged. For example, max_width 300 and a width of 400 give a scale of 0.75.
		float scale = max_width / bSubTitle.width();
		scale = Math.min(1f, scale);
		paint.setTextSize(fs * scale);
		paint.setAlpha(alpha);
		MyText.draw(subtitle, x, y, paint);
	}
}
