/*
 * Shows the game over panel: the current score and the best score side by side with their labels,
 * and play, leaderboard and share buttons underneath. setY lays the buttons out from the panel top
 * and sets the panel height to fit them. onAction passes input to the buttons, and a play click
 * closes the popup and starts a new game.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Paint;
import android.graphics.Rect;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

public class GameOver extends GameObject
{
	MyButton play = MyButton.play();
	MyButton leaderboard = MyButton.leaderboard();
	MyButton share = MyButton.share();

	public GameOver()
	{
		setY(0);
	}

	@Override
	public void setY(float v)
	{
		super.setY(v);
		
		play.setX(Game.getBufferWidth() - play.w - App.toScreen(60));
		play.setY(y + App.toScreen(115));
		
		// Both side buttons are vertically centred on the play button using share.h.
		share.setY(play.y + (play.h - share.h) / 2.0f);
		leaderboard.setY(play.y + (play.h - share.h) / 2.0f);
		
		leaderboard.setX(App.toScreen(60));
		// Centres share in the gap between the leaderboard button and the play button.
		share.setX(leaderboard.x + (leaderboard.w + play.x - leaderboard.x - share.w) / 2.0f);
		
		// The panel ends 20 scaled units below the play button.
		setH((int) (play.y + play.h + App.toScreen(20) - y));
	}

	@Override
	public void onAction()
	{
		share.onAction();
		leaderboard.onAction();
		play.onAction();
		
		if (play.onClick)
		{
			App.main.closePopup();
			App.main.play();
		}
		
	}

	@Override
	public void onRender()
	{
		Paint p;
		float fontSize;
		String txt;
		Rect bounds;
		float xt;
		float yt;
		float line_height = App.toScreen(55);
		float half_space = App.toScreen(10);
		String score = Game.getResString(R.string.res_score);
		String best = Game.getResString(R.string.best);
		
		float smallFS = App.toScreen(50);
		float bigFS = App.toScreen(60);
		
		// Labels are right-aligned left of cx and numbers left-aligned right of it. Sizing each
		// column by its widest text and centring the total width keeps the whole block centred.
		// For example, a 200-wide label and a 300-wide number on a 1000 buffer, with half_space
		// 10, give cx = 200 + 10 + 240 = 450.
		float left_extension = Math.max(Font.bounds(score, smallFS).width(),
				Font.bounds(best, smallFS).width());
		float right_extension = Math.max(Font.bounds(Board.american_number(Score.myScore()), bigFS).width(), 
				Font.bounds(Board.american_number(App.main.currentScore()), bigFS).width());
		
		float width = (left_extension + right_extension + 2 * half_space);		
		
		
		float cx = left_extension + half_space + (Game.getBufferWidth() - width) / 2;
		

		fontSize = bigFS;
		txt = Board.american_number(App.main.currentScore());
		bounds = Font.bounds(txt, fontSize);
		// Centres the text height within the first line's band.
		yt = y + line_height - (line_height - bounds.height()) / 2;
		xt = cx + half_space;
		p = MyText.makePaint(txt, fontSize, xt, yt, MyText.colors2);
		p.setTextAlign(Paint.Align.LEFT);
		MyText.draw(txt, xt, yt, p);

		fontSize = smallFS;
		txt = score;
		bounds = Font.bounds(txt, fontSize);
		xt = cx - half_space;
		p = MyText.makePaint(txt, fontSize, xt, yt, MyText.colors1);
		p.setTextAlign(Paint.Align.RIGHT);
		MyText.draw(txt, xt, yt, p);

		fontSize = bigFS;
		txt = Board.american_number(Score.myScore());
		bounds = Font.bounds(txt, fontSize);
		// The best line sits one line height lower, and its label reuses this yt.
		yt = y + 2 * line_height - (line_height - bounds.height()) / 2;
		xt = cx + half_space;
		p = MyText.makePaint(txt, fontSize, xt, yt, MyText.colors2);
		p.setTextAlign(Paint.Align.LEFT);
		MyText.draw(txt, xt, yt, p);

		fontSize = smallFS;
		txt = best;
		bounds = Font.bounds(txt, fontSize);
		xt = cx - half_space;
		p = MyText.makePaint(txt, fontSize, xt, yt, MyText.colors1);
		p.setTextAlign(Paint.Align.RIGHT);
		MyText.draw(txt, xt, yt, p);

		share.onRender();
		leaderboard.onRender();
		play.onRender();

	}

}
