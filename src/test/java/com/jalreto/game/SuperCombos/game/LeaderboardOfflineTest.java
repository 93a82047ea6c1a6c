package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** When the score server does not answer, the leaderboard shows the cached one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaderboardOfflineTest {

	@Test
	public void serverDownShowsCachedLeaderboard() throws Exception {
		System.setProperty("score.server", "http://127.0.0.1:" + ScoreServerProcess.freePort() + "/mmm");
		// a cache older than 12 h, as Score keeps the last zip
		MySettings.pref(RuntimeEnvironment.getApplication()).edit()
				.putLong("appengine_prev_fetch", 1)
				.putString("appengine_leaderboard", "900\t1\tAnn\th1\thttp://127.0.0.1:1/a\tk1\n"
						+ "800\t2\tBob\th2\thttp://127.0.0.1:1/b\tk2\n")
				.putString("appengine_stats", "2\n" + "900\n".repeat(50) + "800\n".repeat(50))
				.commit();

		Play.start();
		// the fetch started with the game fails first (and marks the cache as fresh)
		for (int i = 0; i < 100 && MySettings.pref().getLong("appengine_prev_fetch", 0) == 1; i++) {
			Play.wait(100);
			Thread.sleep(20);
		}
		Play.tap(((Home) App.main.over).leaderboard);
		assertEquals("Ann Bob", LeaderboardTest.names(App.main.showscore));

		Play.activity.onBackPressed();
		Play.wait(100);
		assertNull(App.main.showscore);
	}
}
