package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MyScore;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A new record is pushed when the leaderboard opens: getkey first, then score. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScorePushTest {

	/** In a game: a record, then back to Home and its Leaderboard button; the server's lines after. */
	static String recordAndOpenLeaderboard(ScoreServerProcess server, long score) throws Exception {
		MyScore.newScore(score);
		Play.wait(2500); // a record popup goes by
		Play.activity.onBackPressed();
		Play.wait(100);
		Play.tap(((Home) App.main.over).leaderboard);
		String lines = server.lines();
		for (int i = 0; i < 100 && !lines.startsWith(score + "\t"); i++) {
			Play.wait(100);
			Thread.sleep(20);
			lines = server.lines();
		}
		return lines;
	}

	@Test
	public void recordIsPushedWhenLeaderboardOpens() throws Exception {
		ScoreServerProcess server = new ScoreServerProcess();
		try {
			MySettings.pref(RuntimeEnvironment.getApplication()).edit().putBoolean("never_done_tutorial", false).commit();
			Play.start();
			Play.tap(((Home) App.main.over).play);
			Play.wait(2500);

			// first push: getkey carries the score
			String lines = recordAndOpenLeaderboard(server, 1200);
			assertEquals(1, lines.split("\n").length);
			assertEquals("1200", lines.split("\t")[0]);

			// back to the game, a better score: posted with the key the game keeps
			Play.activity.onBackPressed();
			Play.wait(100);
			lines = recordAndOpenLeaderboard(server, 1500);
			assertEquals(1, lines.split("\n").length);
			assertEquals("1500", lines.split("\t")[0]);
			assertEquals(Score.myKey(), lines.trim().split("\t")[5]);
		} finally {
			server.stop();
		}
	}
}
