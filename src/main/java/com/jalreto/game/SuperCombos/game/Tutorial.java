/*
 * Renders the tutorial hint overlay. For each column that is not full, onRender drops a copy of
 * the current bloc into the first empty cell above the stack. It then scans the whole board for a
 * satisfied bloc. If it finds one, it marks that cell, moves the hand, dims non-matching blocs
 * along the run, and builds arrows; the copy is removed before the next column. Arrows are rebuilt
 * only when the current bloc's column changes, and setAlpha fades the overlay in after a delay.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.Timer;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

import java.util.ArrayList;

public class Tutorial extends GameObject {

	/**
	 * The marker drawn on candidate landing cells, scaled to one bloc.
	 */
	static final Bitmap cell = Image.load(K.TUTO_CELL, Bloc.SIZE, Bloc.HEIGHT);
	float previous_alpha;
	float target_alpha;
	float alpha;

	Rect src = new Rect(0, 0, cell.getWidth(), cell.getHeight());
	RectF dst = new RectF();
	Paint paint = new Paint();
	/**
	 * Restarted on every arrow rebuild; its delta drives both the pulse and the fade-in ramp.
	 */
	final Timer timer = new Timer(800f);

	public Tutorial(Board b) {
		board = b;
	}

	/**
	 * In onRender, timer_alpha.get() is scaled by max_wait. The overlay stays hidden below
	 * wait_for_hint, then blends over the next 1000 until it reaches max_wait.
	 */
	int wait_for_hint = 1000;
	int max_wait = wait_for_hint + 1000;
	final Timer timer_alpha = new Timer(max_wait);

	/**
	 * A value of zero snaps the overlay invisible at once; any other value starts a delayed fade
	 * from the current alpha. Resetting the arrows sets the -1 sentinel, which forces a rebuild on
	 * the next render.
	 */
	public void setAlpha(int newAlpha) {
		resetArrows();
		if (newAlpha == 0) {
			previous_alpha = target_alpha = alpha = 0f;
		} else {
			this.previous_alpha = alpha;
			this.target_alpha = newAlpha;
			timer_alpha.start();
		}
	}

	/**
	 * The -1 sentinel never equals current_bx, which is -2 or a real column, so the next onRender
	 * rebuilds the arrows.
	 */
	int previous_current_x = -1;
	Board board;

	public void resetArrows() {
		previous_current_x = -1;
		arrows.clear();
		// Restores every bloc to full brightness, undoing any dimming from the hint runs.
		for (Bloc b : board.allBlocs()) {
			b.tuto_inactive.to(255f);
		}
	}

	@Override
	public void onAction() {

	}

	private void resetZ() {
		for (int bx = 0; bx < Board.W; bx++) {
			for (int by = Board.H - 1; by >= 0; by--) {
				Bloc b = board.at(bx, by);
				if (b != null) {
					b.z = 0;
				}
			}
		}
	}

	ArrayList<Arrow> arrows = new ArrayList<Arrow>();

	@Override
	public void onRender() {
		// hand.fixed is cleared each frame so the hand can be repositioned by the columns below.
		resetZ();
		App.main.hand.fixed = false;
		Bloc current = board.current_bloc;
		Bloc fake = null;
		if (current != null) {
			// A copy with the same value and hidden state, placed temporarily into each candidate
			// cell to probe for matches.
			fake = new Bloc(board, current.value, current.hidden != 0);
		}

		// -2 means there is no current bloc or the board is not WAITING; any change of this value
		// triggers an arrow rebuild.
		final int current_bx = (current == null || App.main.board.state != Board.State.WAITING) ? -2 : current.bx;
		final boolean do_create_arrows = (previous_current_x != current_bx);
		if (do_create_arrows) {
			resetArrows();
			timer.start();
			previous_current_x = current_bx;
		}
		// dt ramps from 0 to 1 over the first unit after Hand.maxWait(). For example, t = maxWait
		// + 0.5 gives dt = 0.5.
		float t = timer.delta();
		float dt = t - Hand.maxWait();
		if (dt < 0f)
			dt = 0f;
		if (dt > 1f)
			dt = 1f;
		// v oscillates between 0 and 1, pulsing both the marker alpha and its inset.
		float v = 0.5f + 0.5f * (float) Math.sin(t);
		float dt_alpha = timer_alpha.get();
		dt_alpha *= max_wait;
		if (dt_alpha >= max_wait) {
			previous_alpha = target_alpha;
			alpha = target_alpha;
		} else if (dt_alpha >= wait_for_hint) {
			// For example, dt_alpha = 1500 gives (1500 - 1000) / 1000 = 0.5, so alpha lies halfway
			// between previous_alpha and target_alpha.
			dt_alpha = (dt_alpha - wait_for_hint) / 1000f;
			alpha = (previous_alpha) * (1f - dt_alpha) + dt_alpha * (target_alpha);
		} else {
			alpha = 0f;
		}
		// Combines the pulse (0.5 to 0.75), the ramp dt, the overlay alpha and a factor of 0.5.
		// For example, v = 1, dt = 1 and alpha = 255 give about 95.
		paint.setAlpha((int) ((0.5f + v * 0.25f) * dt * alpha * 0.5f));
		final float base = 0.15f;
		// The inset on each side swings between 15% and 20% of the bloc size, so the marker
		// shrinks and grows.
		float factor = base + v * 0.05f;
		float dx = factor * Bloc.SIZE;
		float dy = factor * Bloc.SIZE;
		for (int bx = 0; bx < Board.W; bx++) {
			// Walks down from the top row to the highest occupied cell; by ends at -1 for an empty
			// column.
			int by = Board.H - 1;
			while (by >= 0 && board.at(bx, by) == null) {
				by--;
			}
			// Columns whose top row is occupied are skipped. Otherwise by++ yields the cell just
			// above the stack, which is row 0 for an empty column.
			if (by != Board.H - 1) {
				by++;
				if (board.at(bx, by) == null) {

					if (current != null) {
						board.set(bx, by, fake);
						fake.setBoardX(bx);
						fake.x = fake.px = fake.tx;
						fake.setBoardY(by);
						fake.y = fake.py = fake.ty;
					}

					// Do we have to draw an arrow here ?

					Bloc target = null;
					// The labeled break exits both loops at the first satisfied,
					// not-yet-disappeared bloc, scanning columns left to right and rows top down.
					search:
					for (int _bx = 0; _bx < Board.W; _bx++)
						for (int _by = Board.H - 1; _by >= 0; _by--) {
							Bloc b = board.at(_bx, _by);
							if (b != null && !b.disapeared && b.satisfied()) {
								target = b;
								break search;
							}
						}

					// Nothing completes with the copy here, so the cell is cleared and the column
					// skipped.
					if (target == null) {
						board.set(bx, by, null);
						continue;
					}

					float _x = board.x + Bloc.SIZE * bx;
					float _y = board.bottom - Bloc.SIZE * by - Bloc.SIZE + Bloc.HEIGHT;
					dst.set(_x + dx, _y + dy, _x + Bloc.SIZE - dx, _y + Bloc.HEIGHT - dy);
					if (t > Hand.maxWait()) {
						Game.mCanvas.drawBitmap(cell, src, dst, paint);
					}
					// With the tutorial off, only the cell marker is drawn; the copy is removed
					// before the hand and arrow logic.
					if (!Board.doTutorial())
					{
						if (current != null)
						{
							board.set(bx, by, null);
						}
						continue;
					}

					if (!App.main.hand.fixed) {
						float hx = _x + Bloc.SIZE / 4f;
						float hy = _y + Bloc.SIZE / 4f;
						App.main.hand.setXY(hx, hy);
					}

					// The horizontal run is handled only when the target has disappeared or this
					// is the current bloc's column. Cells of row by across the run are brightened
					// if they match the value and dimmed otherwise. For example, target.bx = 3
					// with 1 left and 2 right covers columns 2 to 5.
					if ((target.disapeared || current_bx == bx) && target.satisfiedDir(1, 0)) {
						int _left = target.countNearBlocs(-1, 0);
						int _right = target.countNearBlocs(1, 0);

						for (int _bx = target.bx - _left; _bx <= target.bx + _right; _bx++) {
							Bloc b = board.at(_bx, by);
							if (b != null) {
								if (b.value == target.value) {
									b.tuto_inactive.to(255f);
								} else {
									b.tuto_inactive.to(0f);
								}
							}
						}
						float left = Bloc.SIZE * _left;
						float right = Bloc.SIZE * _right;
						// Arrows are added only on rebuild frames, so the list persists across
						// frames.
						if (do_create_arrows) {
							boolean visible = Board.doTutorial() && !target.disapeared;
							float _x2 = board.x + target.bx * Bloc.SIZE;
							float _y2 = board.bottom - target.by * Bloc.SIZE - Bloc.SIZE + Bloc.HEIGHT;
							Arrow arrow = new Arrow(target.value, _x2, _y2, left, right, true, visible);
							arrows.add(arrow);
						}
					}
					// The vertical counterpart counts below and above, and passes the counts
					// swapped and false where the horizontal case passes true.
					if ((target.disapeared || current_bx == bx) && target.satisfiedDir(0, 1)) {
						int _left = target.countNearBlocs(0, -1);
						int _right = target.countNearBlocs(0, 1);

						for (int _by = target.by - _left; _by <= target.by + _right; _by++) {
							Bloc b = board.at(bx, _by);
							if (b != null) {
								if (b.value == target.value) {
									b.tuto_inactive.to(255f);
								} else {
									b.tuto_inactive.to(0f);
								}
							}
						}

						float left = Bloc.SIZE * _left;
						float right = Bloc.SIZE * _right;
						if (do_create_arrows) {
							boolean visible = Board.doTutorial() && !target.disapeared;
							float _x2 = board.x + target.bx * Bloc.SIZE;
							float _y2 = board.bottom - target.by * Bloc.SIZE - Bloc.SIZE + Bloc.HEIGHT;
							Arrow arrow = new Arrow(target.value, _x2, _y2, right, left, false, visible);
							arrows.add(arrow);
						}
					}

					// Remove the fake bloc

					if (current != null) {
						board.set(bx, by, null);
					}
				}
			}
		}

		// With the tutorial off, arrows are still built but are neither updated nor drawn.
		if (!Board.doTutorial())
			return;
		// Every arrow updates before any is drawn.
		for (Arrow arrow : arrows) {
			arrow.onAction();
		}

		for (Arrow arrow : arrows) {
			arrow.onRender();
		}

	}

}
