/*
 * Builds the body of the rate-the-app popup: a message with the app name substituted in, then a
 * rate button and a not-now button stacked under it. The message is split into sentences that each
 * start a new line and are word-wrapped separately, and the same routine measures the height for
 * layout and draws in onRender. Layout follows AskLogIn: setW recomputes the text height and
 * shrinks the buttons, setY places them under the text, and a click logs the choice and closes the
 * popup, calling Game.showMarketUpdate first for the rate button.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Paint;
import android.graphics.Rect;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

public class AskRate extends GameObject {
	int txt_h;
	
	public AskRate() {
		rate   = new MyButton(R.string.ask4rate_yes);
		notnow = new MyButton(R.string.not_now);
		txt_h = fakeRenderText(false);
		// Before setW only a toScreen(20) gap is reserved for the not-now row.
		int hack_h = App.toScreen(20);
		setH(rate.h + txt_h + hack_h);
	}

	@Override
	public void setW(int w) {
		super.setW(w);
		txt_h = fakeRenderText(false);
		rate.setW(rate.w*3/4);
		notnow.setW(notnow.w/2);
		int hack_h = notnow.h + App.toScreen(20);
		setH(rate.h + txt_h + hack_h);
	}

	MyButton rate, notnow;

	@Override
	public void setY(float y) {
		// txt_h must come from a setW with the current width, so call setW before setY.
		super.setY(y);
		rate.setY  (txt_h + this.y);
		notnow.setY(txt_h + this.y + rate.h);
	}
	
	@Override
	public void setX(float x) {
		super.setX(x);
		rate.setX  ((Game.getBufferWidth()-rate.w  )/2f);
		notnow.setX((Game.getBufferWidth()-notnow.w)/2f);
	}

	@Override
	public void onAction() {
		rate.onAction();
		notnow.onAction();

		if (rate.onClick) {
			MyAnalytics.log("AskRate/Yes");
			Game.showMarketUpdate();
			App.main.closePopup();
		}
		
		if (notnow.onClick) {
			MyAnalytics.log("AskRate/NotNow");
			App.main.closePopup();
		}
	}


	private int fakeRenderText(boolean doRender) {
		// le pb du texte plus long que prévu n'a pas de solution
		// il faudrait mettre le bouton sous les textes
		// et derouler les textes dans un scroller
		String txtAll = Game.getResString(R.string.ask4rate_text).replace("\u00a41\u00a4", Game.getResString(R.string.app_name));
		String txtOne = "";
		int h=0;
		int j=0;
		for(int i=0; i < txtAll.length(); i+=1) {
			char c = txtAll.charAt(i);
			// Each '.', '!' or '?' ends a sentence, punctuation included; the next starts at the
			// following character, usually a space.
			if ( c=='.' || c=='!' || c=='?') {
				txtOne = txtAll.substring(j, i+1);
				h += renderText(txtOne, y+h, doRender);
				j = i+1;
			}
		}
		// Text after the last mark is rendered too; if the message ends with a mark this remainder
		// is empty and still adds at least toScreen(10) of height.
		txtOne = txtAll.substring(j, txtAll.length());
		h += renderText(txtOne, y+h, doRender);
		return h;
	}

	private int renderText(String txt, float y, boolean doRender) {
		String[] words = txt.split(" ");
		String line = "";
		String next_line;
		float tx = Game.getBufferWidth()/2f;
		float ty = y;
		float fontSize = App.toScreen(22);
		Paint paint;

		Rect bounds;
		// The wrap is narrower than in AskLogIn, with a 60-unit margin and a 22-unit font.
		int max_width = w-App.toScreen(60);
		for (String w:words) {
			next_line = line+" "+w;
			bounds = Font.bounds(next_line, fontSize);
			if (bounds.width() < max_width) {
				line = next_line;
			} else {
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
		// Each line adds its height plus toScreen(10); unlike AskLogIn, no extra toScreen(10) is added at the
		// end.
		return (int)(ty - y);
	}
	
	@Override
	public void onRender() {
		fakeRenderText(true);

		rate.onRender();
		notnow.onRender();
	}
}
