/*
 * Measures text and fits font sizes: the bounds overloads share one Paint and one Rect, while size
 * binary-searches for a text size that fits a box.
 */
package com.jalreto.game.SuperCombos;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.jalreto.game.engine.Game;

public class Font {

    static public Typeface secondary;
    static public Typeface main = Typeface.createFromAsset(Game.getContext().getAssets(),                                                           
		"carbon.ttf"                                                                                                 	
    );
    
    private static final Paint paint = new Paint();
	static {
		paint.setTypeface(main);
	}
	/**
	 * Every bounds call overwrites and returns this same Rect, so copy a result before the next
	 * call.
	 */
	private static final Rect bounds = new Rect();
	
	public static Rect bounds(String s, float fontSize) {
		return Font.bounds(s, fontSize, main);
	}

	public static Rect bounds(String s, float fontSize, final Typeface typeface) {
		paint.setTypeface(typeface);
		paint.setTextSize(fontSize);
		paint.getTextBounds(s, 0, s.length(), bounds);
		return bounds;
	}
	
	public static Rect bounds(String s, final Paint paint) {
		paint.getTextBounds(s, 0, s.length(), bounds);
		return bounds;
	}
	
    /**
     * Searches design-unit sizes between 0 and ideal, converting each one to screen pixels; a
     * width or height of 0 or less means no limit. It returns the largest size tried that fits, or
     * 0 if none does; if ideal fits, min and max both become ideal and the loop ends after one
     * pass.
     */
    public static float size(final Typeface typeface, final float ideal, final String txt, final float width, final float height) {
        final Paint p = new Paint();
        p.setTypeface(typeface);
        final Rect bounds = new Rect();
        final int len = txt.length();
        float max = ideal;
        float min = 0;
        float m = max;
        do {
            p.setTextSize(App.toScreen(m));
            p.getTextBounds(txt, 0, len, bounds);
            if ( ((width <= 0 || bounds.width() <= width) && (height <= 0 || bounds.height() <= height)) ) {
                min = m;
            } else {
                max = m;
            }
            m = (max + min) / 2;
        } while (max - min > 0.1f);
        return min;
    }
}
