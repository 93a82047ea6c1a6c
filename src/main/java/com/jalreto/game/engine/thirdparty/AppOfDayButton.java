package com.jalreto.game.engine.thirdparty;

import android.graphics.Color;
import android.graphics.Paint;

import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;

/**
 * Plain stand-in for the ad network's app-of-the-day button: a square placeholder that does
 * nothing when clicked. No SDK, no network.
 */
public class AppOfDayButton extends Button {
	private final Paint paint = new Paint();

	public AppOfDayButton(float x, float y, int w, int h) {
		super(x, y, w, h);
		paint.setColor(Color.argb(60, 255, 200, 0));
	}

	@Override
	public void onRender() {
		Game.mCanvas.drawRect(x, y, x + w, y + h, paint);
	}
}
