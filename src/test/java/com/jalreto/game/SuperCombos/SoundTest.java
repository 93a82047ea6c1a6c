/*
 * Runs one launch for each settings combination and checks what the music, sound and vibrate
 * preferences let through: which looping music plays on Home and in game, whether the click sound
 * was played, and whether the tutorial's first match vibrates. The all-on case also checks that
 * pausing the activity stops the in-game music and that resuming starts it again.
 */
package com.jalreto.game.SuperCombos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.jalreto.game.SuperCombos.game.Bloc;
import com.jalreto.game.SuperCombos.game.Board;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SoundTest {
	/**
	 * True while that music's MediaPlayer is playing; Music.stop pauses the player, so this turns
	 * false after stop.
	 */
	private static boolean playing(int music) {
		return MySound.musics[music].isPlaying();
	}

	/** Starts with the settings given, taps Play, makes the tutorial's first match. */
	private static boolean startPlayAndDrop(boolean music, boolean sound, boolean vibrate) throws Exception {
		MySettings.pref(RuntimeEnvironment.getApplication()).edit().putBoolean("engine_music", music)
				.putBoolean("engine_sound", sound).putBoolean("engine_vibrate", vibrate).commit();
		// The preferences are committed before Play.newProcess and Play.start, so the new launch
		// starts with them in place.
		Play.newProcess();
		Play.start();
		assertEquals(music, playing(MySound.MENU));
		Buttons.tap(Buttons.get(App.main.over, "play"));
		// Reads Game's private pool by reflection; get(null) works because the field is static,
		// and the SoundPool shadow reports whether the cached click wav path was played.
		Field f = Game.class.getDeclaredField("pool");
		f.setAccessible(true);
		String click = new File(Play.activity.getCacheDir(), "sound" + K.SFX_CLICK + ".wav").getPath();
		boolean clicked = shadowOf((SoundPool) f.get(null)).wasPathPlayed(click);
		assertEquals(music, playing(MySound.INGAME));
		assertFalse(playing(MySound.MENU));
		Play.wait(3000);
		float y = Game.getBufferHeight() / 2f; // the tutorial's 7 in column 3, its 2 in column 4: a match
		Play.tapBuffer(Board.MARGIN + 3.5f * Bloc.SIZE, y);
		Play.wait(1000);
		Play.tapBuffer(Board.MARGIN + 4.5f * Bloc.SIZE, y);
		Play.wait(2000);
		Vibrator v = (Vibrator) Play.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(vibrate, shadowOf(v).getMilliseconds() > 0);
		return clicked;
	}

	@Test
	public void allOn() throws Exception {
		assertTrue(startPlayAndDrop(true, true, true));
		new Instrumentation().callActivityOnPause(Play.activity);
		assertFalse(playing(MySound.INGAME));
		new Instrumentation().callActivityOnResume(Play.activity);
		assertTrue(playing(MySound.INGAME));
	}

	@Test
	public void allOff() throws Exception {
		assertFalse(startPlayAndDrop(false, false, false));
	}
}
