package com.jalreto.game.engine;

import android.graphics.Typeface;

/**
 * A touch area with a text. pressed stays true while a finger is on it, and onClick is true for
 * the frame in which the finger is lifted on it, which also plays its sound.
 */
public class Button extends GameObject {
	public boolean pressed;
	public boolean onClick;

	private String text;
	private Typeface typeface;
	private float textSize;
	private Sound sound;

	public Button() {
	}

	public Button(float x, float y, int w, int h) {
		setX(x);
		setY(y);
		setW(w);
		setH(h);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setTextSize(float size) {
		this.textSize = size;
	}

	public void setSound(Sound sound) {
		this.sound = sound;
	}

	public boolean isInside(int px, int py) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	@Override
	public void onAction() {
		boolean inside = isInside(TouchScreen.x, TouchScreen.y);
		pressed = TouchScreen.pressed && inside;
		onClick = TouchScreen.eventUp && inside;
		if (onClick && sound != null)
			sound.play();
	}
}
