package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Play on Home, then a drag moves the held ball to a column and the release drops it; a
 * match clears and scores; a full board ends the game. The helpers serve the other tests here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGameTest {

	static SharedPreferences pref() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static SharedPreferences.Editor edit() {
		return pref().edit();
	}

	/**
	 * A game saved as Board.save writes it: rows from the bottom, a cell is hidden then value, ".."
	 * when empty.
	 */
	static void saveGame(String board, int ball, long score) {
		edit().putBoolean("never_done_tutorial", false).putBoolean("backup_gameover", false)
				.putInt("backup_current_ball", ball).putInt("backup_current_ball_hidden", 0)
				.putInt("backup_level", 0).putInt("backup_countdown", 10)
				.putLong("backup_score", score).putString("backup_board", board).commit();
	}

	/**
	 * An empty board but for one cell.
	 */
	static String board(int x, int y, String cell) {
		StringBuilder b = new StringBuilder(new String(new char[2 * Board.W * Board.H]).replace('\0', '.'));
		b.replace(2 * (y * Board.W + x), 2 * (y * Board.W + x) + 2, cell);
		return b.toString();
	}

	static void tapPlay() {
		Play.tap(((Home) App.main.over).play);
	}

	/**
	 * Taps Play on Home and waits for the popup to go.
	 */
	static void playFromHome() {
		tapPlay();
		Play.wait(2500);
	}

	/**
	 * Screen x of the middle of a column.
	 */
	static float col(int c) {
		return (Board.MARGIN + (c + 0.5f) * Bloc.SIZE) * Play.activity.getWindow().getDecorView().getWidth()
				/ Game.getBufferWidth();
	}

	static void drop(int from, int to) {
		Play.drag(col(from), 800, col(to), 800);
	}

	@Test
	public void dragDropsTheBallAndAMatchScores() {
		Play.newProcess();
		// A hidden 4 in column 5; the held ball is a 2, which matches on top of it.
		saveGame(board(5, 0, "14"), 2, 100);
		Play.start();
		playFromHome();
		Board board = App.main.board;
		assertNull(App.main.over);
		Bloc ball = board.current_bloc;
		assertEquals(2, ball.value);

		drop(3, 5);
		assertSame(ball, board.at(5, 1));
		Play.wait(4000);
		assertNull(board.at(5, 1));
		assertEquals("the hidden ball is revealed", 0, board.at(5, 0).hidden);
		assertEquals(114, board.score);
	}

	@Test
	public void aFullBoardEndsTheGame() {
		Play.newProcess();
		// Hidden balls everywhere but the top of column 3; a 5 there matches nothing.
		String full = new String(new char[Board.W * Board.H]).replace("\0", "16");
		saveGame(full.substring(0, 2 * (6 * Board.W + 3)) + ".." + full.substring(2 * (6 * Board.W + 4)), 5, 0);
		Play.start();
		playFromHome();
		drop(3, 3);
		Play.wait(5000);
		assertTrue(App.main.board.gameover);
		assertEquals(MyPopup.GAMEOVER, App.main.popupIndex());
		assertTrue(pref().getBoolean("backup_gameover", false));
	}
}
