package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MyScore;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.score.Future;
import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Best score and best combo, their popups, kept across launches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsTest {

	static void launchAndPlay() {
		Play.newProcess();
		Score.best_score = Score.best_combo = -1;
		Score.made_new_record = false;
		Score.no_score = true;
		Play.start();
		Play.tap(((Home) App.main.over).play);
		Play.wait(2500); // the "New game" popup goes by
	}

	@Test
	public void recordsPopupsAndKeptAcrossLaunches() throws Exception {
		MySettings.pref(RuntimeEnvironment.getApplication()).edit().putBoolean("never_done_tutorial", false).commit();
		launchAndPlay();
		// a first score and a first combo: no popup
		MyScore.newScore(50);
		MyScore.newCombo(7);
		Play.wait(100);
		assertEquals(-1, App.main.popupIndex());

		// next launch: both kept
		launchAndPlay();
		assertEquals(50, App.main.bestScore());
		assertEquals(7, Score.myCombo());

		// the record beaten twice in a game: the new-record popup, once
		MyScore.newScore(80);
		MyScore.newScore(90);
		Play.wait(100);
		assertEquals(MyPopup.NEWRECORD, App.main.popupIndex());
		Play.wait(2500);
		assertEquals(-1, App.main.popupIndex());

		MyScore.newCombo(12);
		Play.wait(100);
		assertEquals(MyPopup.NEWCOMBO, App.main.popupIndex());

		// a tutorial game does not touch them
		MySettings.edit().putBoolean("never_done_tutorial", true).commit();
		MyScore.newScore(500);
		MyScore.newCombo(30);
		assertEquals(90, MySettings.pref().getLong("score_best", 0));
		assertEquals(12, MySettings.pref().getLong("combo_best", 0));
	}

	/** The best-combo panel's avatar: a fetch that throws still ends, with no picture. */
	@Test
	public void aFailedAvatarFetchEnds() throws Exception {
		Future<Bitmap> avatar = new Future<Bitmap>(new Future.Compute<Bitmap>() {
			@Override
			public Bitmap run() {
				throw new IllegalStateException("no network");
			}
		});
		for (int i = 0; i < 50 && !avatar.isDefined(); i++)
			Thread.sleep(100);
		assertTrue(avatar.isDefined());
		assertNull(avatar.get());
	}
}
