/*
 * Wraps a game object in a clipped view that scrolls with touch input. Each onAction drags the
 * offset with finger moves. On release it flings the offset with the measured velocity, which
 * decays each frame. When idle it eases the offset toward the nearest step, then clamps it to the
 * content's overflow. It then runs the content's onAction with touch coordinates shifted by the
 * offset. onRender draws the content through the matrix set in onAction, so onAction must run
 * first, and it adds a scrollbar when the content is taller than the clip.
 */
package com.jalreto.game.SuperCombos.score;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.TouchScreen;
import com.jalreto.game.engine.VelocityTracker;

public final class Scrollable<T extends GameObject> extends GameObject {
	/* public In */
	public float stepX = 1;
	public float stepY = 1;
	T content;
	Rect clip;
	public boolean clickable = true;
	public float distance = 0;
	public float scrollX;
	public float scrollY;
	public float speedX = 0.3f;
	public float speedY = 0.3f;
	public boolean vertical = false;

	/* Internal */
	Matrix matrixAction = new Matrix();
	Matrix matrixRender = new Matrix();
	private float lX;
	private float lY;
	private float velocityX;
	private float velocityY;
	private VelocityTracker tracker;
	Paint paint_scrollbar = new Paint();
	private float sX;
	private float sY;
	
	public Scrollable(T g, Rect clip)
	{
		paint_scrollbar.setColor(Color.argb(175, 255, 255, 255));
		this.content = g;
		this.clip = clip;
		this.scrollX = 0;
		this.scrollY = 0;
		this.velocityX = 0;
		this.velocityY = 0;
		this.lX = 0;
		this.lY = 0;
		tracker = VelocityTracker.obtain();
	}
	/* Get */
	public T get()
	{
		return content;
	}

	@Override
	public void onAction()
	{
		// w and h hold how far the content overflows the clip and serve as the upper clamp for the
		// offsets; when the content fits they are negative, and the min-then-max clamp below
		// leaves the offset at 0.
		setW(content.getW() - clip.width());
		setH(content.getH() - clip.height());
		final boolean event = (TouchScreen.eventDown || TouchScreen.eventMoving || TouchScreen.pressed || TouchScreen.eventUp);
		if (TouchScreen.eventUp)
		{
			tracker.addMovement(TouchScreen.x, TouchScreen.y);
			tracker.computeCurrentVelocity(100);
			velocityY = -tracker.getYVelocity();
			velocityX = -tracker.getXVelocity();
		}
		else if (TouchScreen.eventDown)
		{
			sX = lX = TouchScreen.x;
			sY = lY = TouchScreen.y;
			tracker.addMovement(TouchScreen.x, TouchScreen.y);
			velocityX = 0;
			velocityY = 0;
		}
		else if (TouchScreen.eventMoving)
		{
			tracker.addMovement(TouchScreen.x, TouchScreen.y);
			scrollX += (lX - TouchScreen.x);
			scrollY += (lY - TouchScreen.y);
			lX = TouchScreen.x;
			lY = TouchScreen.y;
		}

		// A touch that stayed within 15 units of its start counts as a click
		float sdx = TouchScreen.x - sX;
		float sdy = TouchScreen.y - sY;
		float sd2 = (sdx * sdx) + (sdy * sdy);
		clickable = (sd2 < App.toScreen(15f) * App.toScreen(15f));

		if (velocityX != 0)
		{
			scrollX += velocityX;
			// The fling decays by 0.6 per frame, so 10 becomes 6, 3.6, 2.16, 1.3, then 0.78, which
			// is zeroed.
			velocityX *= 0.6f;
			if (Math.abs(velocityX) < 1) velocityX = 0;
		}
		else if (!event)
		{
			// Snap towards the nearest step
			float t2 = stepX * Math.round(scrollX / stepX);
			// Moves a sixth of the remaining distance each frame: with stepX 100 and scrollX 130,
			// the target is 100 and the next value is 125.
			scrollX = (scrollX + (t2 - scrollX) / 6);
		}

		if (velocityY != 0)
		{
			scrollY += velocityY;
			velocityY *= 0.6f;
			if (Math.abs(velocityY) < 1) velocityY = 0;
		}
		else if (!event)
		{
			float t2 = stepY * Math.round(scrollY / stepY);
			scrollY = (scrollY + (t2 - scrollY) / 6);
		}

		scrollX = Math.min(scrollX, w);
		scrollX = Math.max(scrollX, 0);
		scrollY = Math.min(scrollY, h);
		scrollY = Math.max(scrollY, 0);

		int tx = TouchScreen.x;
		int ty = TouchScreen.y;

		// Shift touch coordinates into content space while the content handles input
		TouchScreen.x = (int) (TouchScreen.x + scrollX);
		TouchScreen.y = (int) (TouchScreen.y + scrollY);
		this.content.onAction();
		// Restores the raw coordinates so objects handled after this one see unshifted touches.
		TouchScreen.x = tx;
		TouchScreen.y = ty;
		// Only one axis is translated, chosen by vertical, even though both offsets are tracked
		// and clamped.
		matrixAction.setTranslate(vertical ? 0 : -scrollX, vertical ? -scrollY : 0);
		matrixRender.set(matrixAction);
	}

	@Override
	public void onRender()
	{
		Game.mCanvas.setMatrix(matrixRender);
		this.content.onRender();
		Game.mCanvas.setMatrix(null);
		
		if (content.h > clip.height())
		{
			float w = App.toScreen(6.0f);
			float h = App.toScreen(100);
			float x = Game.getBufferWidth() - 2*w;
			// The thumb's top maps scrollY proportionally onto the clip height, one bar width
			// below this object's top.
			float y = this.y + w + (scrollY * clip.height() / content.getH());
			Game.mCanvas.drawRect(x, y, x + w, y+h, paint_scrollbar);
		}
	}
}
