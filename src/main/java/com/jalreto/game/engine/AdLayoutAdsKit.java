package com.jalreto.game.engine;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Plain stand-in for the ad network's layout: a grey box that says "Ad". No SDK, no network.
 */
public class AdLayoutAdsKit extends AdLayout {
	public AdLayoutAdsKit(AdType type, String id, String id2) {
		super(type);
		TextView box = new TextView(getContext());
		box.setText("Ad");
		box.setGravity(Gravity.CENTER);
		box.setTextColor(Color.WHITE);
		box.setBackgroundColor(Color.DKGRAY);
		addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
