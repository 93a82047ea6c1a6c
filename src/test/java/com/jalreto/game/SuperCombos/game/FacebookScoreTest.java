/*
 * Seeds a logged-in user in the facebook_stub preferences and a saved game of 5000 points, then
 * resumes the game so the score counts as a new record. It then opens the leaderboard and waits
 * until the stub's scores list holds one entry for that user with 5000.
 */
package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.score.MyFacebook;
import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.engine.Play;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A new record is posted as the Facebook score when logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookScoreTest {

	@After
	public void clear() {
		// Clears score.server after each test, since a system property outlives the test and would
		// steer later tests in the same JVM.
		System.clearProperty("score.server");
	}

	@Test
	public void newRecordIsPostedToFacebook() throws Exception {
		System.setProperty("score.server", "http://127.0.0.1:1/mmm");
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences facebook = app.getSharedPreferences("facebook_stub", Context.MODE_PRIVATE);
		facebook.edit().putString("token_user_id", "1001").putString("token_user_name", "Alice").commit();
		// A saved game of 5,000 points on an empty board.
		StringBuilder board = new StringBuilder();
		// Each cell is written as two dots, one pair for each of the Board.W * Board.H cells, to
		// give the stored board string with no pieces.
		for (int i = 0; i < Board.W * Board.H; i++)
			board.append("..");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("never_done_tutorial", false)
				.putBoolean("backup_gameover", false).putInt("backup_current_ball", 3)
				.putInt("backup_current_ball_hidden", 0).putInt("backup_level", 0).putInt("backup_countdown", 5)
				.putLong("backup_score", 5000).putString("backup_board", board.toString()).commit();
		Play.start();
		assertTrue(MyFacebook.get().isLoggedIn());
		Play.wait(300);
		SettingsTest.click(((Home) App.main.over).play);
		Play.wait(3000);
		assertEquals(5000, Score.myScore());
		assertTrue(Score.made_new_record);

		Play.activity.onBackPressed();
		Play.wait(300);
		SettingsTest.click(((Home) App.main.over).leaderboard);
		String scores = "[]";
		// Polls up to 50 rounds, each a 50 ms sleep plus Play.wait(50), until the stub's scores
		// string is no longer the empty array.
		for (int i = 0; i < 50 && scores.equals("[]"); i++) {
			Thread.sleep(50);
			Play.wait(50);
			scores = facebook.getString("scores", "[]");
		}
		JSONArray posted = new JSONArray(scores);
		// Exactly one entry is expected: the record is posted once, under the seeded user id, with
		// the saved score.
		assertEquals(1, posted.length());
		assertEquals("1001", posted.getJSONObject(0).getJSONObject("user").getString("id"));
		assertEquals(5000, posted.getJSONObject(0).getLong("score"));
	}
}
