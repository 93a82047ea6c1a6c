/*
 * Shares the game either through Facebook or through Android's share chooser. share() picks the
 * route: logged-in users go to the in-game Facebook step, others get a chooser. AndroidShare fills
 * the app name and a link into resource texts before starting the chooser.
 */
package com.jalreto.game.SuperCombos;

import android.content.Context;
import android.content.Intent;

import com.jalreto.game.SuperCombos.game.InGame;
import com.jalreto.game.SuperCombos.score.MyFacebook;
import com.jalreto.game.engine.Game;

public class MyShare {

	/**
	 * Users logged in to Facebook go through InGame.FACEBOOK_SHARE. Everyone else gets the Android
	 * share chooser.
	 */
	public static void share() {
		if (MyFacebook.get().isLoggedIn()) {
			App.main.call(InGame.FACEBOOK_SHARE);
		} else {
			AndroidShare();
		}
	}

	/**
	 * Posts the feed story through the MyFacebook singleton.
	 */
	public static void FacebookShare() {
		MyFacebook.get().sendFeed();
	}

	public static void AndroidShare() {
		final String title = Game.getResString(R.string.share_title);
		final String app_name = Game.getResString(R.string.app_name);
		String text = Game.getResString(R.string.share_txt);
		String chooser_title = title.replace("\u00A41\u00A4", app_name);
		text = text.replace("\u00A41\u00A4", app_name)
				.replace("\u00A42\u00A4", Game.getParameters().GOO_GL_LINK);
		final Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/*");
		final Context context = Game.getContext();
		context.startActivity(Intent.createChooser(intent, chooser_title));
	}
}
