/*
 * Seeds two friends' scores in the facebook_stub preferences and opens the leaderboard while
 * logged out, expecting an empty friends board. It then sets the user system properties, taps the
 * board's login button and waits until both friends appear with the higher score first.
 */
package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.score.LeaderBoard;
import com.jalreto.game.SuperCombos.score.MyFacebook;
import com.jalreto.game.engine.Play;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The friends board of the leaderboard screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsBoardTest {

	/**
	 * Reads a field declared by the object's own class only; a field inherited from a superclass
	 * throws NoSuchFieldException here.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Clears all three system properties the test sets, since they would otherwise persist into
	 * later tests in the same JVM.
	 */
	@After
	public void clear() {
		System.clearProperty("score.server");
		System.clearProperty("facebook.user.id");
		System.clearProperty("facebook.user.name");
	}

	@Test
	public void loggedOutAsksToLogInThenListsTheFriendsScoresSorted() throws Exception {
		System.setProperty("score.server", "http://127.0.0.1:1/mmm");
		RuntimeEnvironment.getApplication().getSharedPreferences("facebook_stub", Context.MODE_PRIVATE).edit()
				.putString("scores", "[{\"user\":{\"id\":\"2\",\"name\":\"Bob\"},\"score\":300},"
						+ "{\"user\":{\"id\":\"3\",\"name\":\"Carol\"},\"score\":900}]").commit();
		Play.start();
		Play.wait(300);
		SettingsTest.click(((Home) App.main.over).leaderboard);
		Play.wait(700);
		Object board = ((ShowScore) App.main.showscore).leaderboard.get();
		LeaderBoard friends = (LeaderBoard) field(board, "friends_board");
		assertFalse(MyFacebook.get().isLoggedIn());
		assertEquals(0, friends.infos.length);

		// The user properties are set only after the logged-out check, so the earlier part of the
		// test runs without them.
		System.setProperty("facebook.user.id", "1001");
		System.setProperty("facebook.user.name", "Alice");
		SettingsTest.click(((AskLogIn) field(friends, "asklogin")).login);
		assertTrue(MyFacebook.get().isLoggedIn());
		// Waits up to 50 rounds of a 50 ms sleep plus Play.wait(50) for both entries. The seeded
		// order puts the lower score first, so the asserts below check the sorting.
		for (int i = 0; i < 50 && friends.infos.length < 2; i++) {
			Thread.sleep(50);
			Play.wait(50);
		}
		assertEquals(2, friends.infos.length);
		assertEquals("Carol", friends.infos[0].pseudonyme);
		assertEquals(900, friends.infos[0].score);
		assertEquals("Bob", friends.infos[1].pseudonyme);
		assertEquals(300, friends.infos[1].score);
	}
}
