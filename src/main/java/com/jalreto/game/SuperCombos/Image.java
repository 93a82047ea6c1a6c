/*
 * Loads bitmap resources through Game.loadBitmap and resizes them, calling System.gc and retrying
 * once when loading or scaling yields null. The width- and height-based loaders derive the missing
 * side from the source's aspect ratio before scaling.
 */
package com.jalreto.game.SuperCombos;

import android.graphics.Bitmap;

import com.jalreto.game.engine.Game;

public class Image {
    public static Bitmap load(final int res) {
        Bitmap b = Game.loadBitmap(res);
        if (b != null)
            return b;
        
        // retry once after gcollect
        
        System.gc(); 
        return Game.loadBitmap(res);
    }
    
    /**
     * Returns source itself when it already has the requested size, otherwise a new filtered copy.
     */
    public static Bitmap scaled(final int res, final Bitmap source, final int width, final int height) {
        if (source.getWidth() != width || source.getHeight() != height) {
        	Bitmap b = Bitmap.createScaledBitmap(source, width, height, true);
        	if (b != null)
        		return b;
        	
        	// retry once after gcollect
        	System.gc();
        	return Bitmap.createScaledBitmap(source, width, height, true);
        }
        return source;
    }
    
    /**
     * Scales to exactly the size given, without keeping the aspect ratio.
     */
    public static Bitmap load(final int res, final int width, final int height) {
        final Bitmap source = load(res);
        return scaled(res, source, width, height);
    }
    
    public static Bitmap loadW(final int res, final int width) {
        return loadWithWidth(res, width);
    }    
    
    public static Bitmap loadWithWidth(final int res, final int width) {
        final Bitmap source = load(res);
        // Multiplying before dividing keeps integer precision: a 300x200 source at width 150 gives
        // 200*150/300 = 100.
        final int height = source.getHeight() * width / source.getWidth();
        
        return scaled(res, source, width, height);
    }
    
    public static Bitmap loadWithHeight(final int res, final int height) {
        final Bitmap source = load(res);        
        final int width = source.getWidth() * height / source.getHeight();

        return scaled(res, source, width, height);
    }    
}
