/*
 * Holds a player's id, name, avatar URL and loaded avatar bitmap.
 */
package com.jalreto.game.SuperCombos.score;

import android.graphics.Bitmap;

public class Social {
	public static class Player
	{
		public String id;
		public String name;
		public String url_avatar; 
		public Bitmap avatar;
	}
}
