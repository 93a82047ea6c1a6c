/*
 * Plain stand-in for the publisher's news library, written for SuperCombos from its calls: the
 * news page for the language and link given to Init, opened with an ACTION_VIEW intent.
 */
package com.jalreto.mmusia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MMUSIA {
	static String lang = "en";
	static String link = "";

	public void Init(Context ctx, String lang, String link) {
		MMUSIA.lang = lang;
		MMUSIA.link = link;
	}

	/**
	 * Opens the news page; page 0 is the latest news.
	 */
	public static void launch(Activity activity, int page) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://news.example/" + lang + "/" + page + "?app=" + Uri.encode(link))));
	}
}
