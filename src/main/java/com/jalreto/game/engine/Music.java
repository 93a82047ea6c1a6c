package com.jalreto.game.engine;

import android.media.MediaPlayer;

/**
 * A looping music of the pack, played only while music is enabled.
 */
public class Music {
	private final MediaPlayer player = new MediaPlayer();

	Music(String path) throws java.io.IOException {
		player.setDataSource(path);
		player.setLooping(true);
		player.prepare();
	}

	public void play() {
		if (Game.getMusicEnable())
			player.start();
	}

	/**
	 * Pauses; play goes on from there.
	 */
	public void stop() {
		if (player.isPlaying())
			player.pause();
	}

	public void terminate() {
		player.release();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}
}
