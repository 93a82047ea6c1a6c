/*
 * Builds and shows the "about" dialog as one HTML page in a WebView. The page contains a banner
 * image, the version line, an optional translation box, the paragraphs of the description, a
 * rating request, the changelog asset, a publisher image link and an invitation text. Texts come
 * from string resources, and placeholders are filled with market URLs and the app name. slurp and
 * html_paragraphs prepare the two longer parts.
 */
package com.jalreto.game.SuperCombos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalreto.game.engine.Game;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

public final class MyAbout {

	public static void onCreate(Context context) {
	}

	/**
	 * Reads a UTF-8 asset into a string 1000 characters at a time. If opening or reading throws, the
	 * exception is swallowed and whatever was read so far is returned, or "" when nothing was.
	 */
	private static String slurp(String filename) {
		String s = "";
		final int len = 1000;
		char[] buffer = new char[len];
		try {
			final Reader stream = new InputStreamReader(Game.getContext().getAssets().open(filename), "UTF-8");
			int has_read = 0;
			while (true) {
				has_read = stream.read(buffer, 0, len);
				// A negative count means end of stream, so the text gathered so far is the whole
				// file.
				if (has_read < 0) {
					stream.close();
					return s;
				}
				else {
					s = s + new String(buffer, 0, has_read);
				}
			}
		}
		catch (Exception e) {

		}
		return s;
	}

	public static boolean askForTranslation() {
		final String language = Locale.getDefault().getLanguage();
		// True only when App.lang accepts "en" and rejects the device's default language code.
		return App.lang("en") && !App.lang(language);
	}

	public static void show(Context context) {

		// INPUTS
		final String game_name = Game.getResString(R.string.app_name);
		String description = Game.getResString(R.string.description);
		// Each non-empty line of the description becomes its own padded <p> element.
		description = html_paragraphs(description);
		// If the changelog asset is missing, slurp returns "" and the changelog section stays
		// empty.
		final String changelog = slurp("changelog.txt");
		final String jalreto_invitation = Game.getResString(R.string.res_jalreto_invitation)
				.replace("\u00A41\u00A4", Game.getMarket().getPublisherUrl());
		final String ask_for_rate = Game.getResString(R.string.res_ask_for_rate)
				.replace("\u00A41\u00A4", Game.getMarket().getCurrentGameUrl()).replace("\u00A42\u00A4", game_name);
		final String your_positive_review = Game.getResString(R.string.res_positive_review);

		// TEMPLATE
		final String translate = !askForTranslation() ? "" : "<div style=\"background:#C7F9E4;padding:1em 0.5em\"><b>This Game in your language</b><br />If you would like to translate this game in your language, <a href=\"mailto:contact@studio.example?subject=Cube%20Translation\">send us an e-mail</a>.</div>";
		final String html_template = "<html><body style=\"margin:0;padding:0;text-align:justify\"><img src=\"file:///android_asset/game.png\" width=\"100%\" /><div style=\"padding:0.2em;text-align:center;color:#aaa;font-size:0.7em\">version "
				+ Game.getAppVersionName()
				+ " \u2014 update history below</div>"
				+ translate
				+ "<div style=\"padding:1em 0;margin:0\">"
				+ description
				+ "</div><div style=\"background:#C7F9E4;padding:1em 0.5em\"><b>"
				+ your_positive_review
				+ "</b>	<br /><br />"
				+ ask_for_rate
				+ "</div><div style=\"padding:1em 0;margin:0\">"
				+ changelog
				+ "</div><br /><a href=\""
				+ Game.getMarket().getPublisherUrl()
				+ "\"><img src=\"file:///android_asset/magmamobilegames.png\" width=\"100%\" /></a><br /><div style=\"padding:1em; margin:0\">"
				+ jalreto_invitation + "</div></body></html>";

		// SHOW
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View v = LayoutInflater.from(context).inflate(R.layout.about, null);
		final WebView web = (WebView) v.findViewById(R.id.webAbout);
		web.loadDataWithBaseURL(null, html_template, "text/html", "utf-8", "about:blank");
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		builder.setView(v);
		builder.setIcon(R.drawable.icon32);
		builder.setCancelable(true);
		// The listener is empty, so the button does nothing beyond the dialog's default dismissal.
		builder.setPositiveButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
			}
		});
		final AlertDialog dialog = builder.show();
		// After show(), the view is set again with zero spacing, and the padding of the parent
		// container is cleared. This lets the WebView reach the dialog's edges.
		dialog.setView(v, 0, 0, 0, 0);
		final ViewGroup parent = (ViewGroup) v.getParent();
		parent.setPadding(0, 0, 0, 0);
	}

	/**
	 * Example: "a\n\nb" splits into "a", "", "b". The empty entry is skipped, giving two <p>
	 * elements.
	 */
	private static String html_paragraphs(String txt) {
		String s = "";
		String ps[] = txt.split("\n");
		for (String p : ps) {
			if (!p.equals("")) {
				s += "<p style=\"padding:0 0.5em\">" + p + "</p>";
			}
		}
		return s;
	}

}
