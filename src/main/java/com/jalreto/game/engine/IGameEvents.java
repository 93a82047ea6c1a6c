package com.jalreto.game.engine;

/**
 * What the frame loop calls on each object, once per frame: first onAction, then onRender.
 */
public interface IGameEvents {
	void onAction();

	void onRender();
}
