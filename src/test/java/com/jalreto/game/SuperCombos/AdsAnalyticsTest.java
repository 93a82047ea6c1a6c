package com.jalreto.game.SuperCombos;

import static org.junit.Assert.*;

import android.view.View;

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
	/** The banner shows in a game and hides on Home; tapping Play is logged. */
	@Test
	public void bannerInGameAndPlayLogged() throws Exception {
		Play.start();
		assertEquals(View.GONE, MyAds.adBanner.getVisibility());
		Buttons.tap(Buttons.get(App.main.over, "play"));
		assertEquals(View.VISIBLE, MyAds.adBanner.getVisibility());
		boolean logged = false;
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
