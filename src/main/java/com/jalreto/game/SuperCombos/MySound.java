/*
 * Holds the game's background music tracks and sound effects as shared static state, loaded once
 * by onInitialize through Game. play switches tracks by stopping every track and then starting the
 * chosen one. Activity pause and resume and soundEnable go through the same pause and resume
 * steps, and all failures are swallowed silently.
 */
package com.jalreto.game.SuperCombos;

import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Music;
import com.jalreto.game.engine.Sound;

public class MySound
{
	/**
	 * -1 means no track has been chosen yet; resume then falls back to MENU.
	 */
	public static int current = -1;
	public static Music[] musics;
	public static boolean[] playing;

	public static Sound banner;
	public static Sound click;
	public static Sound collide;
	public static Sound jackpot;
	public static Sound line;
	public static Sound[] combos;
	/**
	 * MENU and INGAME index into musics in the order onInitialize builds it.
	 */
	public static int MENU = 0;
	public static int INGAME = 1;

	public static void playSound(Sound s)
	{
		try
		{
			s.play();
		} catch (Exception e)
		{

		}
	}

	public static Sound combo(int n)
	{
		// Wraps the combo count onto the eight loaded sounds, e.g. n = 9 gives combos[1]; n must
		// not be negative.
		return combos[n % combos.length];
	}

	public static void onInitialize()
	{
		try
		{
			musics = new Music[] { Game.getMusic(K.SFX_MENU), Game.getMusic(K.SFX_INGAME) };
			playing = new boolean[musics.length];

			banner = Game.getSound(K.SFX_BANNER);
			click = Game.getSound(K.SFX_CLICK);
			collide = Game.getSound(K.SFX_COLLIDE);
			jackpot = Game.getSound(K.SFX_JACKPOT);
			line = Game.getSound(K.SFX_LINE);

			combos = new Sound[8];
			combos[0] = Game.getSound(K.SFX_COMBO_1);
			combos[1] = Game.getSound(K.SFX_COMBO_2);
			combos[2] = Game.getSound(K.SFX_COMBO_3);
			combos[3] = Game.getSound(K.SFX_COMBO_4);
			combos[4] = Game.getSound(K.SFX_COMBO_5);
			combos[5] = Game.getSound(K.SFX_COMBO_6);
			combos[6] = Game.getSound(K.SFX_COMBO_7);
			combos[7] = Game.getSound(K.SFX_COMBO_8);
		} catch (Exception e)
		{
		}
	}

	public static void play(int newMusic)
	{
		try
		{
			// Asking for the track that is already current returns early, so that track is not
			// restarted.
			if (newMusic == current)
				return;
			pause();
			current = newMusic;
			resume();
		} catch (Exception e)
		{

		}
	}

	public static void onActivityPause()
	{
		pause();
	}

	public static void pause()
	{
		try
		{
			for (int i = 0; i < musics.length; i++)
			{
				// Each stop has its own try, so one failing track does not leave the later ones
				// playing.
				try
				{
					musics[i].stop();
				} catch (Exception e)
				{
				}
			}
		} catch (Exception e)
		{
		}

	}

	public static void stop()
	{
		try
		{
			for (int i = 0; i < musics.length; i++)
			{
				try
				{
					musics[i].terminate();
					musics[i] = null;
				} catch (Exception e)
				{
				}
			}
			// After this, pause and resume hit a null array and do nothing until onInitialize runs
			// again.
			musics = null;
		} catch (Exception e)
		{
		}

	}

	public static void onActivityResume()
	{
		resume();
	}

	public static void resume()
	{
		try
		{
			// An out-of-range index, including the initial -1, is reset to MENU before use.
			if (current < 0 || current >= musics.length)
				current = MENU;
			if (playing[current])
			{
				// The isPlaying check avoids restarting a track that is already running.
				if (!musics[current].isPlaying())
					musics[current].play();
			} else
			{
				if (!musics[current].isPlaying())
					musics[current].play();
			}
			playing[current] = true;
		} catch (Exception e)
		{

		}
	}

	public static void soundEnable(boolean enabled)
	{
		Game.setSoundEnable(enabled);
		if (enabled)
			resume();
		else
			pause();
	}
}
