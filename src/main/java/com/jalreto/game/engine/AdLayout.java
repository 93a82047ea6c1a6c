package com.jalreto.game.engine;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Where an ad shows over the game: the banner at the bottom centre, the square at its margins.
 */
public class AdLayout extends FrameLayout {
	public final AdType type;
	private final FrameLayout.LayoutParams params;

	public AdLayout(AdType type) {
		super(Game.getContext());
		this.type = type;
		params = new FrameLayout.LayoutParams((int) Game.dpi(type.width), (int) Game.dpi(type.height),
				type == AdType.BANNER ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.LEFT);
		setLayoutParams(params);
		setVisibility(View.GONE);
	}

	public void setMarginLeft(int left) {
		params.leftMargin = left;
		setLayoutParams(params);
	}

	public void setMarginTop(int top) {
		params.topMargin = top;
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
