/*
 * Boots the app under Robolectric and acts as its user. start builds the launcher activity, lets
 * the looper run past the splash, then builds MainActivity from the intent the splash started and
 * stores it in the static activity that every touch, tap, menu and shot call works on. newProcess
 * resets the static stage and App state so the next start rebuilds from stored preferences. Time
 * moves only through wait, in 16 ms looper steps. The play test reads steps from system
 * properties, runs each one and saves a screenshot after it.
 */
package com.jalreto.game.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalreto.game.SuperCombos.Main;
import com.jalreto.game.SuperCombos.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the game as a user would, under Robolectric: the host's part, a finger and a screen.
 * mvn -q test -Dtest=Play -Dplay.steps="tap:240,1000 wait:500 drag:100,800,600,800 back menu:2"
 * -Dplay.device=w360dp-h640dp-xhdpi -Dplay.out=target/play
 * Saves a PNG of the screen after each step (step0 is the splash, step1 Home).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * Set by start and read by every input and screenshot helper; null until start has run.
	 */
	public static Activity activity;

	/**
	 * Launches Main, follows it to MainActivity and returns the splash.
	 */
	public static Activity start() {
		// Gives every media player a known 60000 ms duration under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity splash = Robolectric.buildActivity(Main.class).setup().get();
		// 2100 ms of looper time lets the splash start MainActivity; its intent is then taken from
		// the splash's started queue.
		wait(2100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		wait(100);
		return splash;
	}

	/**
	 * As if the process had ended: the next start builds the stages anew.
	 */
	public static void newProcess() {
		// Clears the static stage registry so start builds new stages instead of reusing the ones
		// left by an earlier test.
		StageManager.stages.clear();
		StageManager.current = null;
		com.jalreto.game.SuperCombos.App.main = null;
	}

	public static void wait(int ms) {
		// Rounds up to whole 16 ms steps: wait(100) runs 7 steps, 112 ms; wait(0) runs none.
		for (int t = 0; t < ms; t += 16)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	private static void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; the event is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
	}

	public static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		wait(50);
		touch(MotionEvent.ACTION_UP, x, y);
		wait(50);
	}

	/**
	 * Tap at buffer coordinates.
	 */
	public static void tapBuffer(float x, float y) {
		View v = activity.getWindow().getDecorView();
		// Scales buffer units to view pixels: if the buffer were 480 wide and the view 1080 px,
		// buffer x 240 would map to 540.
		tap(x * v.getWidth() / Game.getBufferWidth(), y * v.getHeight() / Game.getBufferHeight());
	}

	/**
	 * Tap at the centre of a game object.
	 */
	public static void tap(GameObject b) {
		// Aims at the object's centre: x plus half its width, y plus half its height, in buffer
		// units.
		tapBuffer(b.x + b.w / 2f, b.y + b.h / 2f);
	}

	/**
	 * The menu key, then item n of the options menu.
	 */
	public static void menu(int n) {
		activity.openOptionsMenu();
		wait(100);
		// n is passed to clickMenuItem, which takes it as the menu item's id.
		shadowOf(activity).clickMenuItem(n);
		wait(100);
	}

	public static void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		wait(50);
		// Ten evenly spaced moves 32 ms apart: from x 100 to 600 they land at 150, 200 and so on
		// up to 600, then the finger lifts at the end point.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			wait(32);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		wait(50);
	}

	public static void shot(File file) throws Exception {
		// Draws the showing dialog's window if there is one, else the activity's, so popups shown
		// as dialogs appear in the shot.
		View v = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				? ShadowDialog.getLatestDialog().getWindow().getDecorView()
				: activity.getWindow().getDecorView();
		// Math.max(1, ...) keeps the bitmap size valid when the view has no width or height yet.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Black is painted first so transparent areas come out black in the PNG.
		c.drawColor(Color.BLACK);
		v.draw(c);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void play() throws Exception {
		RuntimeEnvironment.setQualifiers(System.getProperty("play.device", "w360dp-h640dp-xhdpi"));
		File dir = new File(System.getProperty("play.out", "target/play"));
		dir.mkdirs();
		Activity splash = start();
		Activity game = activity;
		// shot only reads the static activity, so the splash is swapped in for step0 and the game
		// put back right after.
		activity = splash;
		shot(new File(dir, "step0.png"));
		activity = game;
		wait(500);
		shot(new File(dir, "step1.png"));
		String steps = System.getProperty("play.steps", "").trim();
		int n = 2;
		// Each step is a name and, after a colon, comma-separated numbers; an empty property runs
		// no steps, and an unknown name only gets the wait and the shot.
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			String[] s = step.split(":");
			String[] a = s.length > 1 ? s[1].split(",") : new String[0];
			if (s[0].equals("tap"))
				tap(Float.parseFloat(a[0]), Float.parseFloat(a[1]));
			else if (s[0].equals("drag"))
				drag(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]));
			else if (s[0].equals("wait"))
				wait(Integer.parseInt(a[0]));
			else if (s[0].equals("back") && ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing())
				ShadowDialog.getLatestDialog().onBackPressed();
			else if (s[0].equals("back"))
				activity.onBackPressed();
			else if (s[0].equals("menu"))
				menu(Integer.parseInt(a[0]));
			// A 300 ms settle before each shot; n starts at 2 because step0 and step1 are already
			// taken.
			wait(300);
			shot(new File(dir, "step" + n++ + ".png"));
			System.out.println("step" + (n - 1) + ".png: " + step);
		}
	}
}
