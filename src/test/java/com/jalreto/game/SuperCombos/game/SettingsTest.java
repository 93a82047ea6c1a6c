/*
 * Opens the settings popup from Home with openSettings, which taps the config button and takes the
 * UserSettings panel from InGame's private popup field, then taps its switches through click. Each
 * test starts from a fresh process with no active session, and the after step clears the system
 * properties that supply a test user, so a logged-in user does not carry over into the next test.
 * The first test checks that the switches change the engine's flags and that the flags survive a
 * relaunch; the second toggles the log-in button between its two labels.
 */
package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.Session;
import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.score.MyFacebook;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Play;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The settings popup opened from Home's settings button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	static UserSettings openSettings() throws Exception {
		// The waits let Home settle before the tap and let the popup open before its field is
		// read.
		Play.wait(300);
		click(((Home) App.main.over).config);
		Play.wait(600);
		Field f = InGame.class.getDeclaredField("popup");
		f.setAccessible(true);
		// The panel is the popup's expanded object, cast to UserSettings.
		return (UserSettings) ((MyPopup) f.get(App.main)).expanded;
	}

	static void click(GameObject b) {
		Play.tap(b);
		Play.wait(100);
	}

	@Before
	public void newProcess() {
		Play.newProcess();
		Session.setActiveSession(null);
	}

	@After
	public void clearUser() {
		System.clearProperty("facebook.user.id");
		System.clearProperty("facebook.user.name");
	}

	@Test
	public void switchesFlipTheSettingsAndAreKeptAcrossLaunches() throws Exception {
		Play.start();
		UserSettings s = openSettings();
		// Defaults on a fresh process: music and sound on, vibration off, tutorial on.
		assertTrue(Game.getMusicEnable() && Game.getSoundEnable() && !Game.getVibrateEnable());
		assertTrue(Board.doTutorial());
		click(s.music);
		click(s.sound);
		click(s.vibration);
		click(s.tutorial);
		assertFalse(Game.getMusicEnable());
		assertFalse(Game.getSoundEnable());
		assertTrue(Game.getVibrateEnable());
		assertFalse(Board.doTutorial());
		// Turning the tutorial off also leaves the board in game over, as this assert records.
		assertTrue(App.main.board.gameover);

		Play.newProcess();
		Play.start();
		assertFalse(Game.getMusicEnable());
		assertFalse(Game.getSoundEnable());
		assertTrue(Game.getVibrateEnable());
		assertFalse(Board.doTutorial());
		s = openSettings();
		// The reopened panel's switch states match the stored settings that the engine flags were
		// just read from.
		assertFalse(s.music.state || s.sound.state || s.tutorial.state);
		assertTrue(s.vibration.state);
	}

	@Test
	public void facebookButtonLogsInAndOut() throws Exception {
		Play.start();
		UserSettings s = openSettings();
		assertEquals(Game.getResString(R.string.log_in), s.facebook.getText());
		click(s.facebook);
		// Without the user's settings the log-in fails.
		assertFalse(MyFacebook.get().isLoggedIn());
		assertEquals(Game.getResString(R.string.log_in), s.facebook.getText());

		// These two properties supply the user that lets the next tap log in; clearUser removes
		// them after each test.
		System.setProperty("facebook.user.id", "1001");
		System.setProperty("facebook.user.name", "Alice");
		click(s.facebook);
		assertTrue(MyFacebook.get().isLoggedIn());
		assertEquals(Game.getResString(R.string.log_out), s.facebook.getText());

		click(s.facebook);
		assertFalse(MyFacebook.get().isLoggedIn());
		assertEquals(Game.getResString(R.string.log_in), s.facebook.getText());
	}
}
