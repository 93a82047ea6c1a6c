package com.jalreto.game.engine;

import android.media.SoundPool;

/**
 * A short sound of the pack, played only while sound is enabled.
 */
public class Sound {
	private final SoundPool pool;
	private final int id;

	Sound(SoundPool pool, int id) {
		this.pool = pool;
		this.id = id;
	}

	public void play() {
		if (Game.getSoundEnable())
			pool.play(id, 1f, 1f, 0, 0, 1f);
	}
}
