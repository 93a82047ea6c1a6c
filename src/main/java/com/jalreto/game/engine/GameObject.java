package com.jalreto.game.engine;

/**
 * Anything placed in the buffer: a position (x, y), a size (w, h) in buffer pixels and an index.
 */
public class GameObject implements IGameEvents {
	public float x;
	public float y;
	public int w;
	public int h;
	public int index;

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setW(int w) {
		this.w = w;
	}

	public void setH(int h) {
		this.h = h;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	public int getHeight() {
		return h;
	}

	public void onAction() {
	}

	public void onRender() {
	}
}
