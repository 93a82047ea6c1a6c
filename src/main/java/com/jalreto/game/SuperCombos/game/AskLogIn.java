/*
 * Lays out and draws a popup body asking the player to log in: a word-wrapped message, a log-in
 * button under it and, optionally, a not-now button below that. One wrapping routine both measures
 * the text height for layout and draws it in onRender, so the two agree while the width is
 * unchanged. setW resizes the buttons and recomputes the height, setY stacks the buttons under the
 * text, and either button logs an analytics event and closes the popup.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Paint;
import android.graphics.Rect;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.score.MyFacebook;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

public class AskLogIn extends GameObject {
	boolean show_not_now;
	int txt_h;
	
	public AskLogIn(boolean show_not_now) {
		this.show_not_now = show_not_now;
		login   = new MyButton(R.string.log_in);
		notnow  = new MyButton(R.string.not_now);
		txt_h = fakeRenderText(false);
		// Here the not-now allowance is only the toScreen(20) gap; setW adds the button's height
		// as well.
		int hack_h = 0; if (show_not_now) hack_h = App.toScreen(20);
		setH(login.h + txt_h + hack_h);
	}

	@Override
	public void setW(int w) {
		super.setW(w);
		txt_h = fakeRenderText(false);
		login.setW(login.w*3/4);
		notnow.setW(notnow.w/2);
		int hack_h = 0;
		if (show_not_now) hack_h = notnow.h + App.toScreen(20);
		setH(login.h + txt_h + hack_h);
	}

	MyButton login, notnow;

	@Override
	public void setY(float y) {
		// Uses txt_h from the last setW, so setY must follow setW for the buttons to sit below the
		// wrapped text.
		super.setY(y);
		login.setY (txt_h + this.y);
		notnow.setY(txt_h + this.y + login.h);
	}
	
	@Override
	public void setX(float x) {
		super.setX(x);
		// The x argument is not used for the buttons, which are centred on the full buffer width.
		login.setX ((Game.getBufferWidth()-login.w )/2f);
		notnow.setX((Game.getBufferWidth()-notnow.w)/2f);
	}

	@Override
	public void onAction() {
		login.onAction();
		if (show_not_now) notnow.onAction();

		if (login.onClick) {
			MyAnalytics.log("AskFacebook/LogIn");
			MyFacebook.get().login();
			App.main.closePopup();
		}
		
		if (notnow.onClick) {
			MyAnalytics.log("AskFacebook/NotNow");
			App.main.closePopup();
		}
	}


	private int fakeRenderText(boolean doRender) {
		String txt = Game.getResString(R.string.challenge_friends_long);
		String[] words = txt.split(" ");
		String line = "";
		String next_line;
		float tx = Game.getBufferWidth()/2f;
		float ty = y;
		float fontSize = show_not_now?App.toScreen(25):App.toScreen(30);
		Paint paint;

		Rect bounds;
		// Read before the loop because inside it w names the current word, shadowing the width
		// field.
		int max_width = w-App.toScreen(50);
		for (String w:words) {
			next_line = line+" "+w;
			bounds = Font.bounds(next_line, fontSize);
			if (bounds.width() < max_width) {
				line = next_line;
			} else {
				// A word that overflows flushes the line built so far and starts the next one; the
				// advance uses the height of the overflowing candidate.
				ty += bounds.height()+App.toScreen(10);
				if (doRender) {
					paint = MyText.makePaint(line, fontSize, tx, ty, MyText.colors1[4], null);
					paint.setTextAlign(Paint.Align.CENTER);
					MyText.draw(line, tx, ty, paint);
				}
				line = w;
			}
		}
		bounds = Font.bounds(line, fontSize);
		ty += bounds.height()+App.toScreen(10);
		
		if (doRender) {
			paint = MyText.makePaint(line, fontSize, tx, ty, MyText.colors1[4], null);
			paint.setTextAlign(Paint.Align.CENTER);
			MyText.draw(line, tx, ty, paint);
		}
		ty += App.toScreen(10);
		// Each line adds its height plus toScreen(10), with one more toScreen(10) at the end. For example, two
		// 30 px lines give 90 when toScreen(10) is 10.
		return (int)(ty - y);
	}
	
	@Override
	public void onRender() {
		fakeRenderText(true);

		login.onRender();
		if (show_not_now) notnow.onRender();
	}
}
