/*
 * Checks the ACTION_VIEW links fired by Home's moregames and facebook buttons, and by the rate
 * button of the popup shown when a game starts at the 200th move.
 */
package com.jalreto.game.SuperCombos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinksTest {
	private static String opened() {
		// Takes the next activity the test activity started, so each call consumes one intent; it
		// fails unless that intent is a view action.
		Intent i = shadowOf(Play.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	/** Home's More games and Facebook buttons, then the ask-to-rate popup's rate button. */
	@Test
	public void moreGamesFacebookMarket() throws Exception {
		// never_done_tutorial is committed as false before Play.start, so the setting is already
		// stored when the game starts.
		MySettings.pref(RuntimeEnvironment.getApplication()).edit().putBoolean("never_done_tutorial", false).commit();
		Score.count_moves = 200; // the 200th move: the ask-to-rate popup waits for the game
		Play.start();
		Buttons.tap(Buttons.get(App.main.over, "moregames"));
		// The publisher link keeps the first two dot-separated parts of the package name, as
		// Market.publisher builds it.
		assertEquals("market://search?q=pub:com.jalreto", opened());
		Buttons.tap(Buttons.get(App.main.over, "facebook"));
		assertEquals(AppParams.FACEBOOK_LINK, opened());

		Buttons.tap(Buttons.get(App.main.over, "play"));
		Play.wait(1000);
		Buttons.tap(Buttons.get(App.main, "popup", "expanded", "rate"));
		assertEquals("market://details?id=com.jalreto.game.SuperCombos", opened());
	}
}
