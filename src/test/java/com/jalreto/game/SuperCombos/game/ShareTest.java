/*
 * Taps Home's share button twice. Logged out, it expects a chooser intent wrapping a send intent
 * whose text is share_txt with its two placeholders filled by the app name and the link from
 * Game.getParameters. Logged in through the settings panel's button, it expects no started
 * activity but a showing alert dialog, with MyFacebook's private dialogAction set to "feed" until
 * the positive button is pressed. It borrows SettingsTest's click and openSettings, and clears the
 * test user properties after each run.
 */
package com.jalreto.game.SuperCombos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.score.MyFacebook;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Play;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Home's share button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	@After
	public void clearUser() {
		System.clearProperty("facebook.user.id");
		System.clearProperty("facebook.user.name");
	}

	@Test
	public void sharesThroughTheChooserThenThroughTheFeedDialogOnceLoggedIn() throws Exception {
		Play.start();
		Home home = (Home) App.main.over;
		SettingsTest.click(home.share);
		// getNextStartedActivity takes the intent off the started queue, so the later null check
		// sees only what the second share started.
		Intent chooser = shadowOf(Play.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String app = Game.getResString(R.string.app_name);
		String text = Game.getResString(R.string.share_txt).replace("\u00a41\u00a4", app)
				.replace("\u00a42\u00a4", Game.getParameters().GOO_GL_LINK);
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

		System.setProperty("facebook.user.id", "1001");
		System.setProperty("facebook.user.name", "Alice");
		SettingsTest.click(SettingsTest.openSettings().facebook);
		assertTrue(MyFacebook.get().isLoggedIn());
		// Back closes the settings popup, and the one-second wait lets it go before share is
		// tapped again.
		Play.activity.onBackPressed();
		Play.wait(1000);
		SettingsTest.click(home.share);
		assertNull(shadowOf(Play.activity).getNextStartedActivity());
		AlertDialog feed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(feed.isShowing());
		Field action = MyFacebook.class.getDeclaredField("dialogAction");
		action.setAccessible(true);
		assertEquals("feed", action.get(MyFacebook.get()));
		// Pressing the positive button closes the dialog and sets dialogAction back to null, as
		// the last two asserts check.
		feed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Play.wait(100);
		assertFalse(feed.isShowing());
		assertNull(action.get(MyFacebook.get()));
	}
}
