/*
 * Checks that the ad banner is gone on Home, visible once a game starts and gone again after back
 * returns to Home, and that the Play tap is written under the Analytics log tag.
 */
package com.jalreto.game.SuperCombos;

import static org.junit.Assert.*;

import android.view.View;

import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsAnalyticsTest {
	/** The banner shows in a game and hides on Home; the app-of-the-day square; tapping Play is logged. */
	@Test
	public void bannerInGameAndPlayLogged() throws Exception {
		Play.start();
		assertEquals(View.GONE, MyAds.adBanner.getVisibility());
		// the app-of-the-day square sits inside Home's App button
		GameObject app = (GameObject) Buttons.get(App.main.over, "app");
		GameObject real = (GameObject) Buttons.get(app, "real");
		// Containment on both axes: the square's left, right, top and bottom edges must all fall
		// within the App button's box.
		assertTrue(real.x >= app.x && real.x + real.w <= app.x + app.w);
		assertTrue(real.y >= app.y && real.y + real.h <= app.y + app.h);
		Buttons.tap(Buttons.get(App.main.over, "play"));
		assertEquals(View.VISIBLE, MyAds.adBanner.getVisibility());
		boolean logged = false;
		// One matching message anywhere in the log is enough; the loop ORs each result and does
		// not stop at the first hit.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			logged |= item.msg.equals("SuperCombos/Home/Play");
		assertTrue(logged);
		Play.wait(3000);
		Play.activity.onBackPressed();
		Play.wait(100);
		assertNotNull(App.main.over);
		assertEquals(View.GONE, MyAds.adBanner.getVisibility());
	}
}
