package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On first launch the game is the tutorial, which refuses drops off the scripted column.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {

	@Test
	public void onlyTheScriptedColumnTakesTheBall() {
		Play.newProcess();
		Play.start();
		PlayGameTest.playFromHome();
		Board board = App.main.board;
		int tx = Forced.infos[0].tx;
		Bloc ball = board.current_bloc;
		assertEquals(Forced.infos[0].value, ball.value);

		// The first entry is blocked: the ball does not follow, nor drop.
		PlayGameTest.drop(tx, 0);
		assertSame(ball, board.current_bloc);
		assertEquals(tx, ball.bx);
		assertNull(board.at(0, 0));

		PlayGameTest.drop(tx, tx);
		assertSame(ball, board.at(tx, 0));
		Play.wait(3000);

		// The next one follows the finger, but is only dropped in its column.
		int tx1 = Forced.infos[1].tx;
		ball = board.current_bloc;
		assertEquals(Forced.infos[1].value, ball.value);
		PlayGameTest.drop(tx, 0);
		assertSame(ball, board.current_bloc);
		assertNull(board.at(0, 0));
		PlayGameTest.drop(0, tx1);
		assertSame(ball, board.at(tx1, 0));
		for (int x = 0; x < Board.W; x++)
			assertNotSame("the dropped ball leaves the spare row", ball, board.at(x, Board.H));
	}
}
