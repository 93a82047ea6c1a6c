/*
 * Combines a label button with a square check button to its left, and both toggle one boolean
 * state. The label has no background, is left-aligned and is half the normal width. The check is
 * made square to the label's height, and the pair is centered. setX and setY keep the check placed
 * beside the label, and onAction treats a click on either part as one toggle.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.engine.Game;

public class MyCheckBox extends MyButton {
	private static final Bitmap check_off;
	private static final Bitmap check_on;
	static {
		int w = App.toScreen(100);
		check_off = Image.loadW(K.CHECK_OFF, w);
		check_on = Image.loadW(K.CHECK_ON, w);
	}

	public boolean state = false;
	MyButton check;

	public MyCheckBox(String text) {
		super(text);
		drawBG = false;
		textAlign = Paint.Align.LEFT;
		setW(w / 2);
		check = new MyButton();
		check = makeSmall(check, check_off, check_on);
		check.setH(h);
		check.setW(check.h);
		// Only here can the setX override run, since check now exists. The inherited constructor
		// and setW use the base class setX.
		setX((Game.getBufferWidth() - w - check.w) / 2f);
	}

	public void swapState() {
		setState(!state);
	}

	public void setState(boolean s) {
		state = s;
		// When checked, the on and off bitmaps swap, so the resting image shows check_on and
		// pressing fades toward check_off.
		check.off = state ? check_on : check_off;
		check.on = state ? check_off : check_on;
	}

	public MyCheckBox(int res) {
		this(Game.getResString(res));
	}

	@Override
	public void setX(float v) {
		check.setX(v);
		super.setX(v + check.w);
	}

	@Override
	public void setY(float v) {
		super.setY(v);
		check.setY(v + (h - check.h) / 2f);
	}

	@Override
	public void onAction() {
		super.onAction();
		check.onAction();
		// A click on the label or on the box toggles the state once per frame.
		onClick = onClick || check.onClick;
		if (onClick)
			swapState();
	}

	@Override
	public void onRender() {
		super.onRender();
		check.onRender();
	}
}
