/*
 * Checks that the About dialog opened from the options menu carries each line of the description
 * string and the whole asset changelog, and that the settings popup's button then opens another
 * About dialog.
 */
package com.jalreto.game.SuperCombos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.jalreto.game.engine.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutTest {
	/** The options menu's About, then the settings popup's About button. */
	@Test
	public void aboutFromMenuAndSettings() throws Exception {
		Play.start();
		Play.menu(2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// Reads the HTML last loaded into the dialog's webAbout view; each description line must
		// appear wrapped in its own padded paragraph.
		String html = shadowOf((WebView) d.findViewById(R.id.webAbout)).getLastLoadDataWithBaseURL().data;
		for (String p : Play.activity.getString(R.string.description).split("\n"))
			assertTrue(p, html.contains("<p style=\"padding:0 0.5em\">" + p + "</p>"));
		assertTrue(html.contains("version 1.0 "));
		InputStream in = Play.activity.getAssets().open("changelog.txt");
		// The \A delimiter makes Scanner return the whole stream as one token, so the changelog is
		// compared as a single block.
		String changelog = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		assertTrue(html.contains(changelog));
		d.dismiss();

		Buttons.tap(Buttons.get(App.main.over, "config"));
		Play.wait(1000);
		Buttons.tap(Buttons.get(App.main, "popup", "expanded", "about"));
		AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
		// assertNotSame proves that the second tap built a fresh dialog and did not reshow the
		// dismissed one.
		assertNotSame(d, d2);
		assertTrue(d2.isShowing());
	}
}
