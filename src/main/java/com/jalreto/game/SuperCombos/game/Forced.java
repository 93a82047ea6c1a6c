/*
 * Runs the scripted tutorial. The infos table lists each drop in order: its column, value, hidden
 * level and which hints it turns on. loadNext moves index forward, finds the landing cell and pops
 * up hints. preValidMove, validMove and createBloc then hold the player to that column and supply
 * the scripted piece. While pieces are clearing, createArrows adds arrows and highlights over
 * every run about to vanish. Once the table is done, loadNext records the tutorial as finished and
 * shows the closing popup.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.Timer;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

import java.util.ArrayList;

public class Forced extends GameObject
{
	/**
	 * One scripted drop: target column, piece value and hidden level, plus flags that lock the
	 * move, show a popup or turn on parts of the display.
	 */
	public static class Info
	{
		int tx;
		int value;
		int is_hidden = 0;
		boolean is_blocked = false;
		boolean showInfo = false;
		boolean showCountdown = false;
		boolean showScore = false;
		boolean hideText = false;
	}

	public boolean showCountdown = false;
	public boolean showScore = false;
	public boolean hideText = false;

	/**
	 * The anonymous subclasses set their fields in instance initializers. Every entry whose
	 * showInfo is true opens a hint popup when it is loaded, except entry 0.
	 */
	static Info infos[] =
	{ // placement tutorial
	new Info()
	{
		{
			tx = 3;
			value = 7;
			is_blocked = true;
			showInfo = true;
		}
	},
	new Info()
	{
		{
			tx = 4;
			value = 2;
		}
	}, // tuto (x axis)
	new Info()
	{
		{
			tx = 2;
			value = 3;
			showInfo = true;
		}
	}, // tuto (post x axis)
	new Info()
	{
		{
			tx = 4;
			value = 2;
		}
	}, new Info()
	{
		{
			tx = 3;
			value = 4; // combo
			showInfo = true;
		}
	}, new Info()
	{
		{
			tx = 3;
			value = 2;
		}
	},
	new Info()
	{
		{
			tx = 3;
			value = 3;
		}
	}, // tuto hidden
	new Info()
	{
		{
			tx = 1;
			value = 4;
			is_hidden = 2;
			showInfo = true;
		}
	}, new Info()
	{
		{
			tx = 1;
			value = 2;
		}
	},
	new Info()
	{
		{
			tx = 2;
			value = 3;
		}
	}, // tuto countdown
	new Info()
	{
		{
			tx = 1;
			value = 4;
			is_hidden = 2;
			showInfo = true;
			showCountdown = true;
		}
	}, new Info()
	{
		{
			tx = 0;
			value = 3;
			is_hidden = 2;
			hideText = true;
		}
	},
	new Info()
	{
		{
			tx = 2;
			value = 2;
			is_hidden = 2;
		}
	}, new Info()
	{
		{
			tx = 2;
			value = 2;
			is_hidden = 2;
		}
	}, new Info()
	{
		{
			tx = 1;
			value = 3;
			showScore = true;
		}
	},
	};
	public static final int length = infos.length;

	int tx;
	int ty;

	int step = 0;
	int level = -1;
	/**
	 * Starts at 1 and gains one for each showInfo entry; five entries in the table give 6.
	 */
	int maxstep = 1;

	public boolean doRender = false;
	Timer timer = new Timer(300);
	Paint paint = new Paint();
	Rect src = new Rect();
	RectF dst = new RectF();

	Info info;

	Bitmap cell;
	ArrayList<Arrow> arrows = new ArrayList<Arrow>();

	Board board;

	public Forced(Board _board)
	{
		for (Info info : infos)
		{
			if (info.showInfo)
			{
				maxstep++;
			}
		}
		cell = Tutorial.cell;
		src.set(0, 0, cell.getWidth(), cell.getHeight());

		board = _board;
		index = -1;
	}

	public boolean preValidMove(int x)
	{
		// Rejects a column only when the current step is locked and the column is not the target.
		return (info == null || !info.is_blocked || x == tx);
	}

	public boolean validMove(int x)
	{
		// Any column is accepted once the script is done; otherwise only the target column is.
		return (index >= infos.length || info == null || x == tx);
	}

	public Bloc createBloc()
	{
		Bloc b = null;
		if (index < infos.length && info != null)
		{
			b = new Bloc(board, info.value, false);
			// hidden is overwritten from the script, so the tutorial sets the exact level instead
			// of a random one.
			b.hidden = info.is_hidden;
		}
		return b;
	}

	public void loadNext()
	{
		// Runs just before index steps past the last entry. That same call then sets info to null,
		// and from there createBloc returns null.
		if (index+1 == infos.length) {
			MyAnalytics.log("Tutorial/ENDING");
			MySettings.edit().putBoolean("never_done_tutorial", false).commit();
			board.gameover = true;
			MyPopup p = new MyPopup(MyPopup.TUTORIAL);
			p.txt = Game.getResString(R.string.tutorial);
			p.txt_score =  Game.getResString(R.string.res_victory);
			p.setExpanded(new TutorialReplay());
			p.start += 1000;
			App.main.setPopup(p);
		}
		
		index++;

		if (index < infos.length)
		{
			info = infos[index];
			// Flags only ever turn on, so a feature stays visible for the rest of the tutorial.
			showCountdown = showCountdown || info.showCountdown;
			showScore = showScore || info.showScore;
			hideText = hideText || info.hideText;

			tx = info.tx;
			ty = 0;
			// Finds the first empty row in the target column, which is where a dropped piece
			// lands. A full column leaves ty at Board.H.
			while (ty < Board.H && board.blocs[ty][tx] != null)
			{
				ty++;
			}

			if (info.showInfo && App.main != null && index > 0)
			{
				final MyPopup p = new MyPopup(MyPopup.TUTORIAL);
				p.txt_score = (index > 0 ? Game.getResString(R.string.good_job) : "");
				App.main.setPopup(p);

				step++;
			}

			if (App.main != null && App.main.hand != null)
			{
				// Places the hand a quarter cell inside the target cell. It uses the same row
				// formula as Bloc.setBoardY.
				float x = board.x + (tx + 1.f / 4) * Bloc.SIZE;
				float y = board.bottom - (ty - 1.f / 4) * Bloc.SIZE - Bloc.SIZE + Bloc.HEIGHT;
				App.main.hand.setXY(x, y);
			}

			MyAnalytics.log("Tutorial/" + index);
		}
		else
		{
			info = null;
		}
	}

	@Override
	public void onAction()
	{
		if (index < infos.length && !doRender)
		{
			for (Arrow a : arrows)
			{
				a.onAction();
			}
		}
	}

	@Override
	public void onRender()
	{
		if (index < infos.length)
		{

			// Arrows animate only while the target cell is not shown. Showing the cell discards
			// them and pulses the target instead.
			if (!doRender)
			{
				for (Arrow a : arrows)
				{
					a.onRender();
				}
			}
			else
			{
				arrows.clear();
				if (info != null)
				{
					float t = timer.delta();
					float f = 0.5f + 0.5f * (float) Math.sin(t);
					// f stays between 0.15 and 0.2, so the cell image is inset by 15 to 20 percent
					// of SIZE on each side.
					f = (3 + f) / 20;
					float fw = f * Bloc.SIZE;
					float fh = f * Bloc.SIZE;
					float x = board.x + tx * Bloc.SIZE;
					float y = board.bottom - ty * Bloc.SIZE - Bloc.SIZE + Bloc.HEIGHT;
					dst.set(x + fw, y + fh, x - fw + Bloc.SIZE, y - fh + Bloc.HEIGHT);
					Game.mCanvas.drawBitmap(cell, src, dst, paint);
				}
			}
		}
	}

	public void createArrows()
	{
		if (info != null)
		{
			arrows.clear();
			for (Bloc b : board.disapearingBlocs())
			{
				makeArrowAt(b, true);
				makeArrowAt(b, false);
			}
		}
	}

	private void makeArrowAt(Bloc b, boolean is_horizontal)
	{
		int dx = is_horizontal ? 1 : 0;
		// Vertical runs look down with dy = -1, so to_the_left counts the pieces above and
		// to_the_right the pieces below.
		int dy = is_horizontal ? 0 : -1;

		int to_the_left = b.countNearBlocs(-dx, -dy);
		int to_the_right = b.countNearBlocs(dx, dy);

		// Builds an arrow only when this line through the piece has exactly value pieces, the same
		// test as Bloc.satisfiedDir.
		if (to_the_left + to_the_right + 1 == b.value)
		{
			// l'explosion va avoir lieu, on s'arrete a place 1 au dessus
			float left = Bloc.SIZE * to_the_left;
			float right = Bloc.SIZE * to_the_right;

			float x = b.x;
			float y = b.y;

			if (!hideText)
			{
				if (is_horizontal)
				{
					// place arrow on top
					y -= Bloc.HEIGHT * 3f / 4;
				}
				else
				{
					// place arrow on the left
					x -= 3f / 4 * Bloc.SIZE;
				}
			}

			Arrow a = new Arrow(b.value, x, y, left, right, is_horizontal);
			// Only the first arrow carries the count label.
			if (!hideText && arrows.size() == 0)
			{
				String txt = Game.getResString(R.string.res_balls);
				a.text = b.value + " " + txt;
			}
			arrows.add(a);

			float forced_hl = 0.25f;
			if (is_horizontal)
			{
				// Highlights along the row from the run's left end to one cell past its right end.
				// Empty cells are skipped.
				int x0 = b.bx - to_the_left;
				int x1 = b.bx + 1 + to_the_right;
				for (int i = x0; i <= x1; i++)
				{
					Bloc s = board.at(i, b.by);
					if (s != null)
					{
						s.highlight.to(forced_hl);
					}
				}
			}
			else
			{
				int y0 = b.by - to_the_right;
				int y1 = b.by + 1 + to_the_left;
				for (int i = y0; i <= y1; i++)
				{
					Bloc s = board.at(b.bx, i);
					if (s != null)
					{
						s.highlight.to(forced_hl);
					}
				}
			}
		}
	}
}
