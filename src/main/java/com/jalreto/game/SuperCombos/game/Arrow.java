/*
 * Draws a pulsing tutorial arrow, horizontal or vertical, made of a stretched body bitmap between
 * two end caps, with an optional caption. The constructor stores the span (left and right extents
 * around x or y) and an initial body rectangle. onRender recomputes that rectangle every frame
 * from a sine of the timer, so both ends move inward and back, and fades everything with the
 * apparition value.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.TimedValue;
import com.jalreto.game.SuperCombos.Timer;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

public class Arrow extends GameObject {
	/**
	 * All six bitmaps are loaded at one block width.
	 */
	private static final int W = Bloc.SIZE;

	private static final Bitmap _left = Image.loadW(K.TUTO_ARROW_LEFT,W);
	private static final Bitmap _bodyH = Image.loadW(K.TUTO_ARROW_BODY_H,W);
	private static final Bitmap _right = Image.loadW(K.TUTO_ARROW_RIGHT,W);
	private static final Bitmap _top = Image.loadW(K.TUTO_ARROW_TOP,W);
	private static final Bitmap _bodyV = Image.loadW(K.TUTO_ARROW_BODY_V,W);
	private static final Bitmap _bottom = Image.loadW(K.TUTO_ARROW_BOTTOM,W);

	float delta, left, right, x, y;
	public String text = null;
	boolean horizontal = true;
	int value;
	TimedValue apparition = new TimedValue(255);
	Timer timer = new Timer(300);
	Paint paint = new Paint();
	Rect src;
	RectF dst;

	public Arrow(int value, float x, float y, float left, float right, boolean horizontal, boolean visible) {
		this.value=value;
		this.horizontal=horizontal;
		this.x = x; this.y = y;
		this.left = left; this.right = right;

		// dist is three quarters of a block; with the body starting at x+SIZE-dist it begins a
		// quarter block inside the first cap and ends three quarters into the second, so it runs
		// under both caps.
		float dist = Bloc.SIZE*60f/80f;
		// Alpha starts at 0; onRender replaces it with the apparition value on each frame.
		paint = new Paint(); paint.setAlpha(0); paint.setAntiAlias(true);
		src = new Rect(0,0,W,W);
		if (horizontal)
			dst = new RectF(x-dist+Bloc.SIZE-left, y, x+dist+right, y+Bloc.HEIGHT);
		else
			dst = new RectF(x, y-dist+W-left, W+x, y+dist+right);
	}
	public Arrow(int value, float x, float y, float left, float right, boolean horizontal) {
		this(value,x,y,left,right,horizontal,Board.doTutorial());
	}

	@Override
	public void onAction() {}

	@Override
	public void onRender() {
		// The offset swings between 0 and 0.5; horizontal arrows use 0.5 minus it, so they pulse
		// in opposite phase to vertical ones. After scaling it lies between 0 and SIZE/6, for
		// example up to about 13 px for an 80 px block.
		delta = 0.5f*Math.abs((float)Math.sin(timer.delta()));
		if (horizontal) delta = 0.5f-delta;
		delta = Bloc.SIZE*delta/3;
		paint.setAlpha((int) apparition.get());

		final float dist = Bloc.SIZE*60f/80f;
		if (horizontal)
			dst.set((int)(x-dist+Bloc.SIZE-left+delta), y, (int)(x+dist+right-delta), y+Bloc.HEIGHT);
		else
			dst.set((int)x, (int)(y-dist+Bloc.SIZE-left+delta), (int)(x+W), (int)(y+dist+right-delta));

		// The body is drawn before the caps so the caps cover the overlapping part.
		Game.mCanvas.drawBitmap((horizontal?_bodyH:_bodyV),src,dst,paint);

		int tx = 0, ty = 0; // where to draw the text
		if (horizontal) {
			Game.mCanvas.drawBitmap(_left ,(int)(x-left+delta), y, paint);
			Game.mCanvas.drawBitmap(_right,(int)(x+right-delta), y, paint);
			// The caption centre is the middle of the span from the left cap's start to the right
			// cap's end, ignoring the pulse: x=100, left=0, right=160, SIZE=80 gives
			// (100+100+160+80)/2 = 220.
			tx = ((int)(x-left+x+right+Bloc.SIZE))/2;
			ty = (int)y;
		} else {
			Game.mCanvas.drawBitmap(_top,(int)x, (int)(y-left+delta), paint);
			Game.mCanvas.drawBitmap(_bottom,(int)x,(int)(y+right-delta), paint);
			tx = (int)(x+Bloc.SIZE*1.25f);
			// Vertical arrows place the caption a quarter block above the top cap and a block and
			// a quarter right of x.
			ty = (int)(y-left-Bloc.SIZE*0.25f);
		}


		if (text!=null) {
			paint.setTypeface(Font.main);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(App.toScreen(50));
			// Set again because setColor(WHITE) above also sets alpha to full.
			paint.setAlpha((int) apparition.get());
			
			// tx : do not make the text go outside the screen - margin
			Rect bounds = Font.bounds(text, paint);
			// tx is the text centre. It is pushed right if the left edge passes the toScreen(50) margin,
			// then left if the right edge does, so text too wide for the space ends up against the
			// right margin.
			int tw2 = bounds.width()/2;
			float dx = (tx - tw2) - App.toScreen(50);
			if (dx<0) tx = (int)(tx-dx);
			dx = Game.getBufferWidth() - App.toScreen(50) - (tx + tw2);
			if (dx<0) tx = (int)(tx+dx);

			Game.drawText(text, tx, ty, paint);
		}
		
	}
}
