/*
 * Models one numbered piece on the puzzle board. Its value, from 1 to 7, picks its image and the
 * run length it needs, since each bitmap array is read at value - 1. It keeps a grid cell (bx, by)
 * and three sets of pixel coordinates: current, start and target. setBoardX and setBoardY set new
 * targets and restart the timers, and onAction blends position, scale and alpha toward those
 * targets every frame. The render passes then draw from the matrix and alpha that onAction left.
 * Neighbour scans through the board decide whether the piece completes a horizontal or vertical
 * run, and they also drive the reveal of hidden pieces.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.SuperCombos.TimedValue;
import com.jalreto.game.SuperCombos.Timer;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.IGameEvents;

public class Bloc implements IGameEvents
{
	/**
	 * One eighth of the buffer width, so eight cells fit across the screen.
	 */
	public static final int SIZE = (Game.getBufferWidth() / 8);
	public static final Bitmap questionMark = Image.loadW(K.DIGIT_QUESTION, SIZE);
	public static final Bitmap bloc[] =
	{
			Image.loadW(K.BLOC_1, SIZE),
			Image.loadW(K.BLOC_2, SIZE),
			Image.loadW(K.BLOC_3, SIZE),
			Image.loadW(K.BLOC_4, SIZE),
			Image.loadW(K.BLOC_5, SIZE),
			Image.loadW(K.BLOC_6, SIZE),
			Image.loadW(K.BLOC_7, SIZE),

	};
	public static final Bitmap ball[] =
	{
			Image.loadW(K.TUTO_1, SIZE),
			Image.loadW(K.TUTO_2, SIZE),
			Image.loadW(K.TUTO_3, SIZE),
			Image.loadW(K.TUTO_4, SIZE),
			Image.loadW(K.TUTO_5, SIZE),
			Image.loadW(K.TUTO_6, SIZE),
			Image.loadW(K.TUTO_7, SIZE),

	};
	public static final Bitmap digit[] =
	{
				Image.loadW(K.DIGIT_1, SIZE),
				Image.loadW(K.DIGIT_2, SIZE),
				Image.loadW(K.DIGIT_3, SIZE),
				Image.loadW(K.DIGIT_4, SIZE),
				Image.loadW(K.DIGIT_5, SIZE),
				Image.loadW(K.DIGIT_6, SIZE),
				Image.loadW(K.DIGIT_7, SIZE),			
	};
	/**
	 * Indexed by hidden - 1 when drawing, so hidden 2 shows the first entry and hidden 1 shows the
	 * second.
	 */
	public static final Bitmap unknown[] = 
	{
		Image.loadW(K.BLOC_UNKNOWN_2, SIZE),
		Image.loadW(K.BLOC_UNKNOWN_1, SIZE),
	};

	Paint paint = new Paint();

	/**
	 * Taken from the bitmap rather than from SIZE, so vertical placement follows the real image
	 * height.
	 */
	public static final int HEIGHT = bloc[0].getHeight();

	// definitive board positions
	public int bx;
	public int by;

	// interpolation positions
	public float x;
	public float y;

	// previous interpolation positions
	public float px;
	public float py;

	// target interpolation posisitons
	public float tx;
	public float ty;

	// interpolation scale
	public float fsize;
	public float pfsize;
	public float tfsize;

	// blob like scale
	public float x_blobby;
	public float y_blobby;
	
	private final Board board;
	public final int value;
	public int hidden;
	public TimedValue tuto_inactive = new TimedValue(255);
	
	public Timer timer_move;
	public Timer timer;
	public Timer timer_cross;
	public boolean animated;

	TimedValue highlight;

	public boolean disapeared;

	public Bloc(Board _board, int _value, boolean is_hidden)
	{
		disapeared = false;
		// -1 means the piece has no position yet; setBoardX and setBoardY then start from the
		// target instead of sliding in from the corner.
		x = px = tx = y = py = ty = -1;
		fsize = pfsize = tfsize = 1;
		x_blobby = y_blobby = 1;
		z = 0;

		timer_move = new Timer(App.clock, Board.t(200));
		timer = new Timer(App.clock, Board.t(350));
		timer_cross= new Timer(App.clock, Board.t(450));

		highlight = new TimedValue(0);
		paint_before = new Paint();

		// 8 cellules de large -> 8 digits affiches
		// pour l'instant 7 couleurs -> on suit le tableau.
		
		board = _board;
		value = _value;

		// tuto
		if (is_hidden)
		{
			// hidden = 1 | 2, si hidden = 0 on revelera pas
			hidden = 1 + MyDebug.random.nextInt(2);
		}
		else
		{
			hidden = 0;
		}
		
		// first GFX stop
		setBoardY(Board.H);
		y = py = ty;

		setBoardX(3);
		x = px = tx;
	}

	public void setBoardX(int bx)
	{
		// A repeated column is ignored, while setBoardY always restarts the timers.
		if (this.bx != bx)
		{
			this.bx = bx;
			px = x;
			tx = board.x + SIZE * bx;
			if (px == -1)
				px = tx;
			x = px;
			previous_repr = null;
			timer_move.start();
			timer.start();
		}
	}

	public void setBoardY(int by)
	{
		this.by = by;
		py = y;
		// Rows count upward from the board bottom. For row 0 this gives board.bottom - SIZE +
		// HEIGHT.
		ty = board.bottom - SIZE * by - SIZE + HEIGHT;
		if (py == -1)
			py = ty;
		y = py;

		previous_repr = null;
		timer_move.start();
		timer.start();
	}

	public void teleportX()
	{
		x = px = tx;
	}

	public void teleportY()
	{
		y = py = ty;
	}

	public void teleport()
	{
		teleportX();
		teleportY();
	}

	public void reveal()
	{
		if (hidden > 0)
		{
			timer.start();
			hidden--;
			// Keeps the image of the old state, unknown[hidden] after the decrement, so onRender
			// can fade it out over the new one. Going from 2 to 1 fades unknown[1] over
			// unknown[0].
			previous_repr = unknown[hidden];
		}
	}

	public void disapear()
	{
		// The guard keeps a second call from restarting the shrink. With tfsize at 0, onAction
		// scales fsize down to 0 as the timer runs.
		if (!disapeared)
		{
			disapeared = true;
			tfsize = 0;
			px = x;
			py = y;
			timer.start();
		}
	}

	public boolean willReveal()
	{
		return willReveal(+1, 0) ||
				willReveal(-1, 0) ||
				willReveal(0, +1) ||
				willReveal(0, -1);
	}

	/**
	 * True when the next cell in that direction holds a piece that is still hidden.
	 */
	private boolean willReveal(int dx, int dy)
	{
		Bloc b = board.at(bx + dx, by + dy);
		if (b != null && b.hidden != 0)
		{
			return true;
		}
		return false;
	}

	public void revealNeighbours()
	{
		doReveal(+1, 0);
		doReveal(-1, 0);
		doReveal(0, +1);
		doReveal(0, -1);
	}

	private void doReveal(int dx, int dy)
	{
		Bloc b = board.at(bx + dx, by + dy);
		if (b != null)
		{
			b.reveal();
		}
	}

	public boolean satisfied()
	{
		return hidden == 0 && (
				satisfiedDir(+1, 0) ||
				satisfiedDir(0, +1));
	}

	public int satisfiedCount()
	{
		if (hidden == 0)
		{
			return (satisfiedDir(+1, 0)?1:0) + (satisfiedDir(0, +1)?1:0);
		}
		return 0;
	}

	public boolean satisfiedDir(int dx, int dy)
	{
		if (hidden != 0)
		{
			return false;
		}
		// Counts the piece itself plus every contiguous neighbour on both sides of the line. A 3
		// with one piece on each side gives 1 + 1 + 1 = 3, which is satisfied. A gap or the board
		// edge ends the count.
		return value == countNearBlocs(dx, dy) + 1 + countNearBlocs(-dx, -dy);
	}

	public int countNearBlocs(int dx, int dy)
	{
		int count = 0;
		int x = bx;
		int y = by;
		while (true)
		{
			x += dx;
			y += dy;
			if (!board.inside(x, y))
			{
				break;
			}
			Bloc b = board.at(x, y);
			if (b == null)
			{
				break;
			}
			count++;
		}
		return count;
	}

	Matrix m = new Matrix();

	float t;
	public int z;
	
	@Override
	public void onAction()
	{
		// Follows whichever timer was started more recently.
		if (timer.start_time > timer_move.start_time)
		{
			t = timer.get();
		}
		else
		{
			t = timer_move.get();
		}

		// A t outside [0, 1] means the animation is over or not yet started. Everything snaps to
		// its target and the old representation is dropped.
		if (t < 0 || t >= 1)
		{
			// animation termine, reconciliation interpolation -> bonnes
			// coordonnees

			previous_repr = null;

			animated = false;
			alpha = 255;
			x = px = tx;
			if (py != ty)
			{
				timer_move.start();
				timer.start();
			}
			y = py = ty;
			fsize = pfsize = tfsize;

			x_blobby = y_blobby = 1;
		}
		else
		{
			t = timer_move.get();
			animated = true;

			// Horizontal motion ends at a third of the duration; t = 0.2 gives nx = 0.6.
			float nx = Math.min(1.f, t * 3); // arrive 3x plus tt sur X que sur
												// Y
			x = px * (1 - nx) + tx * nx;
			// Squaring eases the fall, so at t = 0.5 the piece has covered a quarter of the
			// vertical distance.
			t = t * t;
			y = py * (1 - t) + ty * t; // doux au debut, rapide a la fin

			// Scale and fade follow the other timer, so a disappear or reveal runs on its own
			// duration.
			t = timer.get();
			fsize = pfsize * (1 - t) + tfsize * t;

			alpha = (int) (255 - t * 255);

			float dx = Math.abs(tx - px);
			float dy = Math.abs(ty - py);

			// The wobble runs only on mostly vertical moves or in place. In place the axes are
			// swapped, so the squash is mirrored.
			if (dx < dy || (dx == 0 && dy == 0))
			{
				float yt = (float) (t * 2 * Math.PI);
				y_blobby = 1f + 0.1f * (float) Math.sin(yt);
				x_blobby = 1f + 0.1f * (float) Math.cos(yt);
			}

			if (dx == 0 && dy == 0)
			{
				float tmp = x_blobby;
				x_blobby = y_blobby;
				y_blobby = tmp;
			}
		}

		// pulse while highlighted
		float hl = highlight.get();
		if (hl > 0)
		{
			// Scale shrinks by up to 20% of the highlight level, and the amount swings with a sine
			// of the highlight timer.
			float f = 0.2f - 0.2f * (float) Math.abs(Math.sin(highlight.timer.delta()));
			fsize = Math.max(0, fsize - hl * f);
		}
	}

	Paint paint_before;
	private Bitmap previous_repr;
	public int alpha;

	public void onRenderBefore()
	{
		// Draws only for pieces that are vanishing during the reveal phase. It uses the t that
		// onAction computed, so onAction must run first.
		if (board.state != Board.State.DO_REVEAL || !disapeared)
		{
			return;
		}

		// animate preceeding reveal
		if (t < 0 || t > 1)
		{
			return;
		}

		paint_before.setColor(Board.colors[value]);
		paint_before.setAlpha(Math.min(255, alpha * 2));

		// +-------+
		// |
		// g 1 h
		// |
		// +-------+

		float L, W;
		float k;
		int g, h;

		// A parabola that is 0 at t = 0 and t = 1 and peaks at 1 when t = 0.5; t = 0.25 gives
		// 0.75.
		k = 4f * t - 4f * t * t;

		{
			g = countNearBlocs(-1, 0);
			h = countNearBlocs(+1, 0);

			// The bar starts g cells to the left and is value cells wide, widened by dx on each
			// side.
			if (value == g + 1 + h)
			{
				W = HEIGHT;

				// first inflate
				W = W * k;

				float dy = (HEIGHT - W) / 2;
				float dx = (SIZE - dy) / 8;

				Game.drawRoundRect((int) (x - SIZE * g - dx), (int) (y + dy), (int) (value * SIZE + dx + dx),
						(int) (W), 10, paint_before);
			}
		}

		{
			// +1 rows lie higher on screen, so the vertical bar starts g cells above this piece.
			g = countNearBlocs(0, +1);
			h = countNearBlocs(0, -1);

			if (value == g + 1 + h)
			{
				// first inflate
				L = SIZE * k;
				W = value * HEIGHT;

				float dx = (SIZE - L) / 2;
				float dy = (SIZE - dx) / 8;

				Game.drawRoundRect((int) (x + dx), (int) (y - SIZE * g - dy), (int) (L), (int) (W + dy + dy), 10,
						paint_before);

			}
		}
	}

	/**
	 * Draws a four-pointed star at the cell centre, with tips ss from the centre and waists at ss
	 * / 4. It grows and shrinks with k and fades as t rises.
	 */
	public void onRenderCross()
	{
		float t = timer_cross.get();
		if (board.state != Board.State.DO_REVEAL || t < 0 || t > 1)
		{
			return;
		}

		float k = 4f * t - 4f * t * t;

		float x_ = x + SIZE / 2.0f;
		float y_ = y + SIZE / 2.0f;

		float ss = SIZE * k;
		float s_ = ss / 4;

		Path path = new Path();

		path.moveTo(x_ - ss, y_);
		path.lineTo(x_ - s_, y_ - s_);
		path.lineTo(x_, y_ - ss);
		path.lineTo(x_ + s_, y_ - s_);
		path.lineTo(x_ + ss, y_);
		path.lineTo(x_ + s_, y_ + s_);
		path.lineTo(x_, y_ + ss);
		path.lineTo(x_ - s_, y_ + s_);
		path.close();

		int alpha = (int) (255 - t * 255);
		paint_before.setColor(0xffffffff);
		paint_before.setAlpha(Math.min(255, alpha));
		Game.mCanvas.drawPath(path, paint_before);
	}

	@Override
	public void onRender()
	{
		Bitmap b;
		
		if (hidden != 0)
		{
			b = unknown[hidden - 1];
		}
		else
		{
			b = ball[value-1];
		}

		// Scales about the cell's horizontal centre and a point S2 above the image bottom, so
		// squash and shrink stay anchored near the base.
		m.setTranslate(x, y);
		float S2 = SIZE / 2.0f;
		m.preScale(fsize * x_blobby, fsize * y_blobby, S2, HEIGHT - S2);

		paint.setAlpha(255);
		
		Game.drawBitmap(b, m, paint);
		if (hidden == 0)
		{
			// digit
			paint.setAlpha(255);
			int tuto_alpha = (int) tuto_inactive.get();
			// A digit that is not fully opaque is drawn here, under the overlays. The full-alpha
			// case is left to onRenderAfter.
			if (tuto_alpha < 255)
			{
				paint.setAlpha(tuto_alpha);
				Game.drawBitmap(digit[value - 1], m, paint);
			}
		}
		else if (hidden == 1)
		{
			// The hint breathes between alpha 40 and 60, or between 15 and 35 for the deeper
			// hidden level.
			paint.setAlpha((int) (50 + 10 * Math.sin(SystemClock
					.elapsedRealtime() / 1000f)));
			Game.drawBitmap(questionMark, m, paint);
		}
		else if (hidden == 2)
		{
			paint.setAlpha((int) (25 + 10 * Math.sin(SystemClock
					.elapsedRealtime() / 1000f)));
			Game.drawBitmap(questionMark, m, paint);
		}

		if (previous_repr != null)
		{
			// alpha falls from 255 to 0 in onAction, so the previous image fades out.
			paint.setAlpha(Math.min(255, Math.max(0, alpha)));
			Game.drawBitmap(previous_repr, m, paint);
		}

		paint.setAlpha(255);
	}

	/**
	 * Reuses the matrix from the last onRender, so it has to be called after it.
	 */
	public void onRenderAfter()
	{
		if (hidden == 0)
		{
			// digit
			int tuto_alpha = (int) tuto_inactive.get();
			if (tuto_alpha >= 255)
			{
				paint.setAlpha(tuto_alpha);
				Game.drawBitmap(digit[value - 1], m, paint);
			}
		} 
	}
}
