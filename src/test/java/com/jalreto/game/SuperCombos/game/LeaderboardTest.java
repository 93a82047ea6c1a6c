/*
 * Starts a score server process seeded with six players and sets a local best of 500. It then
 * opens the leaderboard and checks the world board's names in score order, the rank and percent
 * given for 500, that a drag scrolls the board, and that back closes it. The server is stopped in
 * finally.
 */
package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.score.LeaderBoard;
import com.jalreto.game.SuperCombos.score.PlayerLine;
import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.SuperCombos.score.ScoreBoard;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** Home, Leaderboard: the world board lists the score server's players; drag; back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaderboardTest {

	/** The names on the world board, best first, once the fetch thread has filled it. */
	static String names(ShowScore s) throws Exception {
		// world_board is declared on ScoreBoard, so the field is taken from that class and not
		// from the runtime class of the board object.
		Field f = ScoreBoard.class.getDeclaredField("world_board");
		f.setAccessible(true);
		PlayerLine[] lines = {};
		// Polls up to 100 rounds of Play.wait(100) plus a 20 ms sleep until the board lists
		// someone; if it stays empty, the result is an empty string.
		for (int i = 0; i < 100 && lines.length == 0; i++) {
			Play.wait(100);
			Thread.sleep(20);
			lines = ((LeaderBoard) f.get(s.leaderboard.get())).infos;
		}
		StringBuilder b = new StringBuilder();
		for (PlayerLine p : lines)
			b.append(p.pseudonyme).append(' ');
		return b.toString().trim();
	}

	@Test
	public void leaderboardShowsServerPlayers() throws Exception {
		ScoreServerProcess server = new ScoreServerProcess();
		try {
			String[] names = { "Ann", "Bob", "Cid", "Dan", "Eve", "Fay" };
			long[] scores = { 900, 800, 700, 600, 400, 300 };
			for (int i = 0; i < names.length; i++)
				server.player("h" + i, names[i], scores[i]);
			MySettings.pref(RuntimeEnvironment.getApplication()).edit().putLong("score_best", 500).commit();

			Play.start();
			Play.tap(((Home) App.main.over).leaderboard);
			ShowScore s = App.main.showscore;
			assertSame(App.main.singleton_showscore, s);
			assertEquals("Ann Bob Cid Dan Eve Fay", names(s));
			// your card: 500 comes after 600, in the top 67% of 6 players
			assertEquals(5, Score.findRank(500));
			assertEquals(67, Score.findPercent(500));

			// The drag moves upward, from y 1100 to 300, and the test requires only a positive
			// scrollY afterwards, not a set amount.
			Play.drag(360, 1100, 360, 300);
			assertTrue(s.leaderboard.scrollY > 0);

			Play.activity.onBackPressed();
			Play.wait(100);
			assertNull(App.main.showscore);
		} finally {
			// Stopping in finally keeps the server process from outliving a failed assertion.
			server.stop();
		}
	}
}
