/*
 * Checks that a launch hands the splash over to MainActivity with Home showing, and walks the back
 * button through three states: a popup open in a game, the game itself, and Home. Each test calls
 * Play.newProcess first so App.main is built anew from the stored preferences.
 */
package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MainActivity;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The splash hands over to MainActivity and Home is entered. Back closes a popup,
 * leaves a game for Home, and quits from Home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashHandsOverToHome() {
		Play.newProcess();
		Activity splash = Play.start();
		assertTrue(splash.isFinishing());
		assertTrue(Play.activity instanceof MainActivity);
		assertTrue(App.main.over instanceof Home);
		// makePaint is called directly to check that the text paint it returns carries a shader.
		assertNotNull("text is drawn with its gradient", MyText.makePaint("Play", 40, 0, 40).getShader());
	}

	@Test
	public void backButton() {
		Play.newProcess();
		// Marks the tutorial done so Play opens a normal game, whose opening popup the first back
		// then closes.
		PlayGameTest.edit().putBoolean("never_done_tutorial", false).commit();
		Play.start();
		PlayGameTest.tapPlay();
		Play.wait(200);
		assertTrue(App.main.hasPopup());

		Play.activity.onBackPressed();
		// The longer wait gives the popup time to close before it is checked.
		Play.wait(1000);
		assertTrue("the popup is closed", App.main.noPopup());
		assertNull("still in the game", App.main.over);

		Play.activity.onBackPressed();
		Play.wait(100);
		assertTrue(App.main.over instanceof Home);
		assertTrue(!Play.activity.isFinishing());

		// On Home, back finishes the activity; isFinishing is read right away, with no looper time
		// in between.
		Play.activity.onBackPressed();
		assertTrue(Play.activity.isFinishing());
	}
}
