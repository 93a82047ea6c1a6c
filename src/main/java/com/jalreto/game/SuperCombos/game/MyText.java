/*
 * Builds and draws styled game text. Every makePaint overload configures and returns the same
 * static Paint, so a paint obtained earlier changes on the next call and must be used before it.
 * Gradient paints are measured against the text at the given position so the gradient spans the
 * glyphs. draw adds a blurred black shadow beneath the text, and drawBorder draws a thin black
 * outline.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.engine.Game;

public class MyText {

	public static final int[] colors1 = { 0xFFEFF4F7, 0xFFB5C6D0, 0xFFD8E1E7, 0xFFC2D4E0, 0xFFD6EAF7 };
	public static final int[] colors2 = { 0xFFF7E386, 0xFFDAC669, 0xFFF7E386, 0xFFFFED98, 0xFFFFF4C3 };
	public static final int[] colors3 = { 0xFFF47938, 0xFFEA5608, 0xFFF06F2B, 0xFFF59461, 0xFFF69E6F };

	/**
	 * The repeated 0.47 gives a hard colour step between the second and third colours instead of a
	 * blend.
	 */
	static final float[] positions = { 0f, .47f, .47f, .75f, 1f };

	private static final Rect shared_bounds = new Rect();

	private static final Paint shared_paint = new Paint();
	private static final Paint shadow = new Paint();
	private static final Paint border = new Paint();
	private static final BlurMaskFilter blurFilter = new BlurMaskFilter(App.toScreen(4f), BlurMaskFilter.Blur.NORMAL);

	private static LinearGradient makeGradient(float x, float y1, float y2, int[] colors) {
		// The gradient runs from y2 up to y1, so colors[0] lands at the bottom of the text and
		// colors[4] at its top.
		return new LinearGradient(x, y2, x, y1, colors, positions, Shader.TileMode.CLAMP);
	}

	public static Paint makePaint(String text, float fontSize, float x, float y) {
		return makePaint(text, fontSize, x, y, colors1);
	}

	public static Paint makePaint(String text, float fontSize, float x, float y, int[] colors) {
		return makePaint(text, fontSize, x, y, colors, Font.main);
	}

	public static Paint makePaint(String text, float fontSize, float x, float y, int color) {
		return makePaint(text, fontSize, x, y, color, Font.main);
	}

	/**
	 * Alignment is reset to LEFT on every call, so callers who want centred text must set it after
	 * makePaint.
	 */
	private static void initPaints(Typeface font, float fontSize) {
		Paint paint = shared_paint;
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(font);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(fontSize);
	}

	public static Paint makePaint(String text, float fontSize, float x, float y, int[] colors, Typeface font) {
		Paint paint;
		// When okFPS is false a flat colors[4] replaces the gradient, and no shader is built.
		if (!MyDebug.okFPS()) {
			paint = makePaint(text, fontSize, x, y, colors[4], font);
		} else {
			initPaints(font, fontSize);
			Rect bounds = shared_bounds;
			shared_paint.getTextBounds(text, 0, text.length(), bounds);
			// Text bounds are relative to the baseline, so adding y gives the glyphs' top and
			// bottom on the canvas.
			shared_paint.setShader(makeGradient(x, bounds.top + y, bounds.bottom + y, colors));
			paint = shared_paint;
		}
		return paint;
	}

	public static Paint makePaint(String text, float fontSize, float x, float y, int color, Typeface font) {
		initPaints(font, fontSize);
		shared_paint.setShader(null);
		shared_paint.setColor(color);
		return shared_paint;
	}

	public static void draw(String text, float x, float y, Paint p) {
		// The shadow takes the text's alpha so it fades with the text, and it is drawn first so
		// the text covers it.
		int alpha_black = Color.argb(p.getAlpha(), 0, 0, 0);
		shadow.setTextAlign(p.getTextAlign());
		shadow.setTextSize(p.getTextSize());
		shadow.setTypeface(p.getTypeface());
		shadow.setShader(null);
		shadow.setColor(alpha_black);
		shadow.setStyle(Paint.Style.FILL_AND_STROKE);
		shadow.setMaskFilter(blurFilter);
		Game.mCanvas.drawText(text, x, y, shadow);
		Game.mCanvas.drawText(text, x, y, p);
	}

	/**
	 * Draws only the outline; the fill must be drawn separately.
	 */
	public static void drawBorder(String text, float x, float y, Paint p) {
		int alpha_black = Color.argb(p.getAlpha(), 0, 0, 0);
		border.setTextAlign(p.getTextAlign());
		border.setTextSize(p.getTextSize());
		border.setTypeface(p.getTypeface());
		border.setShader(null);
		border.setColor(alpha_black);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(App.toScreen(0.5f));
		Game.mCanvas.drawText(text, x, y, border);
	}

}
