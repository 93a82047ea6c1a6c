/*
 * Drives two launches through Play, using PlayGameTest's helpers to seed a saved game in shared
 * preferences and make a drop, then calling Play.newProcess and start again so the second launch
 * rebuilds its state only from what the first one stored. The first test compares a text snapshot
 * of the board across the relaunch and reads InGame's private popup field by reflection to check
 * its text. The second checks that the move counter saved under the_global_move_counter survives
 * the relaunch.
 */
package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Play;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A game played on one launch is restored on the next, with the "Resume" popup; and the
 * move counter kept by one launch is read by the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResumeTest {

	/**
	 * Snapshot: the held value, the score, then every cell row by row from y 0, with ".." for an
	 * empty cell and otherwise hidden followed by value, so two equal strings mean the same balls
	 * in the same places.
	 */
	private static String balls(Board board) {
		String s = board.current_bloc.value + ":" + board.score + ":";
		for (int y = 0; y < Board.H; y++)
			for (int x = 0; x < Board.W; x++)
				s += board.at(x, y) == null ? ".." : "" + board.at(x, y).hidden + board.at(x, y).value;
		return s;
	}

	@Test
	public void theNextLaunchResumesTheGame() throws Exception {
		Play.newProcess();
		PlayGameTest.saveGame(PlayGameTest.board(0, 0, "15"), 3, 50);
		Play.start();
		PlayGameTest.playFromHome();
		// The held 3 goes from column 3 to column 4 and lands at row 0, which the at(4, 0) check
		// reads back after the relaunch.
		PlayGameTest.drop(3, 4);
		Play.wait(2000);
		String played = balls(App.main.board);

		Play.newProcess();
		Play.start();
		assertEquals(played, balls(App.main.board));
		assertEquals(3, App.main.board.at(4, 0).value);
		PlayGameTest.tapPlay();
		Play.wait(200);
		Field popup = InGame.class.getDeclaredField("popup");
		popup.setAccessible(true);
		assertEquals(Game.getResString(R.string.resume), ((MyPopup) popup.get(App.main)).txt);
	}

	@Test
	public void theMoveCounterIsKept() {
		Play.newProcess();
		PlayGameTest.edit().putBoolean("never_done_tutorial", false).putLong("the_global_move_counter", 40).commit();
		Play.start();
		assertEquals(40, MySettings.global_move_counter);
		PlayGameTest.playFromHome();
		PlayGameTest.drop(3, 0);
		assertEquals(41, MySettings.global_move_counter);
		Play.activity.onBackPressed();
		Play.wait(100);
		Play.activity.onBackPressed();

		// Zeroing the static field makes the last assert depend on the value read back during
		// start, not on what stayed in memory.
		MySettings.global_move_counter = 0;
		Play.newProcess();
		Play.start();
		assertEquals(41, MySettings.global_move_counter);
	}
}
