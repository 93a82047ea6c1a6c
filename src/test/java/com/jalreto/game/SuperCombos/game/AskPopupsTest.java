/*
 * Uses stored move counts to check which popup a starting game shows. With 198 moves, the first
 * new game shows NEWGAME, and the next launch reaches the rate popup, whose rate button opens the
 * market page. With 399 moves, the login popup shows, and its not-now button closes it without
 * logging in.
 */
package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.score.MyFacebook;
import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Play;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The ask popups shown when a game starts, every 200 moves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskPopupsTest {

	@Before
	public void skipTutorial() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("never_done_tutorial", false).commit();
	}

	/** A new process: the game is built anew and the move count read again. */
	static void launch() {
		Play.newProcess();
		// The static count is set to -1 before every start, so each launch begins from the same
		// value whatever an earlier launch left in it.
		Score.count_moves = -1;
		Play.start();
		Play.wait(300);
	}

	static MyPopup popup() throws Exception {
		// Reads InGame's private popup from App.main, so App.main must be the in-game stage when
		// this is called or the get fails.
		Field f = InGame.class.getDeclaredField("popup");
		f.setAccessible(true);
		return (MyPopup) f.get(App.main);
	}

	/** Taps Home's Play and returns the popup then shown. */
	static MyPopup play() throws Exception {
		SettingsTest.click(((Home) App.main.over).play);
		Play.wait(500);
		return popup();
	}

	@Test
	public void movesAreCountedAcrossLaunchesAndTheRatePopupOpensTheMarket() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("count_moves", 198).commit();
		launch(); // the new game's first ball is move 199: no popup yet
		assertEquals(MyPopup.NEWGAME, play().index);

		launch(); // move 200, counted with the 199 of the first launch
		MyPopup p = play();
		assertTrue(p.expanded instanceof AskRate);
		AskRate ask = (AskRate) p.expanded;
		SettingsTest.click(ask.rate);
		Intent market = shadowOf(Play.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + Game.getPackageName(), market.getDataString());
		Play.wait(1000);
		// A different popup object after the wait shows that the rate popup was replaced once the
		// market had opened.
		assertNotSame(p, popup());
	}

	@Test
	public void at400MovesTheLogInPopupShowsAndNotNowClosesIt() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("count_moves", 399).putLong("prev_index_count_moves", 1).commit();
		launch();
		// The login state is checked before play, so the later check shows that not now left it
		// unchanged.
		assertFalse(MyFacebook.get().isLoggedIn());
		MyPopup p = play();
		assertTrue(p.expanded instanceof AskLogIn);
		SettingsTest.click(((AskLogIn) p.expanded).notnow);
		Play.wait(1000);
		assertNotSame(p, popup());
		assertFalse(MyFacebook.get().isLoggedIn());
	}
}
