/*
 * Drives options-menu items by index, 1 for news, 3 for the privacy policy and 0 for quit,
 * checking the view intents they start and that quit stores the global move counter and finishes
 * the activity.
 */
package com.jalreto.game.SuperCombos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OptionsMenuTest {
	/** News and privacy policy open their pages; Quit saves the preferences and finishes. */
	@Test
	public void newsPrivacyQuit() {
		Play.start();
		ShadowActivity menu = shadowOf(Play.activity);
		Play.menu(1);
		Intent news = menu.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, news.getAction());
		// Only a substring is checked, so the news address may vary as long as it holds the game's
		// name suffix.
		assertTrue(news.getDataString(), news.getDataString().contains("-SuperCombos"));
		Play.menu(3);
		Intent privacy = menu.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("http://privacy.example/policy", privacy.getDataString());

		// The counter is set just before quit, so the stored value can match only if quit writes
		// the counter back.
		MySettings.global_move_counter = 42;
		Play.menu(0);
		assertEquals(42, MySettings.pref().getLong("the_global_move_counter", 0));
		assertTrue(Play.activity.isFinishing());
	}
}
