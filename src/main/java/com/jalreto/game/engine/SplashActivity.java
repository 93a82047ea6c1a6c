/*
 * Shows one asset image on a black background and fades it in, then after a delay launches the
 * configured next activity and closes itself; the constructor supplies all four settings.
 */
package com.jalreto.game.engine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows an image of the assets, fading in over fadeMs, then starts the next activity after
 * durationMs and finishes.
 */
public class SplashActivity extends Activity {
	private final Class<? extends Activity> next;
	private final String asset;
	private final int fadeMs;
	private final int durationMs;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SplashActivity(Class<? extends Activity> next, String asset, int fadeMs, int durationMs) {
		this.next = next;
		this.asset = asset;
		this.fadeMs = fadeMs;
		this.durationMs = durationMs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		// A missing or unreadable asset is swallowed, so the splash still shows the black
		// background and still moves on.
		try {
			image.setImageBitmap(BitmapFactory.decodeStream(getAssets().open(asset)));
		} catch (Exception e) {
		}
		image.setAlpha(0f);
		image.animate().alpha(1f).setDuration(fadeMs);
		setContentView(image);
		// The delay counts from onCreate, not from the end of the fade, so a durationMs shorter
		// than fadeMs cuts the fade short.
		handler.postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SplashActivity.this, next));
				finish();
			}
		}, durationMs);
	}
}
