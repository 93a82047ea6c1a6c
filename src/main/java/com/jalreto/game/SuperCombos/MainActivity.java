/*
 * Main game activity that wires the app's helper classes into the Android lifecycle. Creation
 * loads saved settings, then starts analytics (when enabled), the news service, the about box and
 * Facebook. Later callbacks pause or resume sound and pass lifecycle events to MyFacebook. The
 * options menu keeps a parallel list of actions, where each item's id is its position in
 * androidMenu.
 */
package com.jalreto.game.SuperCombos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalreto.game.SuperCombos.score.MyFacebook;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameActivity;

import java.util.ArrayList;

public class MainActivity extends GameActivity {

	/**
	 * Actions for the options menu, indexed by menu item id; createMenu appends to this list and
	 * onOptionsItemSelected reads from it.
	 */
	private final ArrayList<Runnable> androidMenu = new ArrayList<Runnable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Settings are loaded before the engine's onCreate runs, so the static fields in
		// MySettings already hold saved values when it starts.
		MySettings.LoadPreferences(this);
		super.onCreate(savedInstanceState);
		if (Game.getParameters().ANALYTICS_ENABLED)
			MyAnalytics.onCreate(this);
		MyMMUSIA.onCreate(this);
		MyAbout.onCreate(this);
		MyFacebook.get().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Sound is paused both here and in onStop, so it stops even if only one of the two
		// callbacks runs.
		MySound.pause();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyFacebook.get().onStart(this);
	}

	@Override
	protected void onStop() {
		MySound.pause();
		MyFacebook.get().onStop();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyFacebook.get().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MyFacebook.get().onSaveInstanceState(this, outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MySound.onActivityPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MySound.onActivityResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is the index createMenu gave the item, so this runs the Runnable added with
		// it.
		androidMenu.get(item.getItemId()).run();
		return true;
	}

	private void createMenu(Menu menu, int txt, int icon, Runnable r) {
		createMenu(menu, Game.getResString(txt), icon, r);
	}

	private void createMenu(Menu menu, String txt, int icon, Runnable r) {
		// The id is the list size before the add. Items built in onCreateOptionsMenu therefore get
		// ids 0 (quit), 1 (news), 2 (about) and 3 (privacy policy).
		int index = androidMenu.size();
		androidMenu.add(r);
		menu.add(0, index, 0, txt).setIcon(icon);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		String about_title = getString(R.string.about_title)
				.replace("\u00A41\u00A4", getString(R.string.app_name));

		createMenu(m, R.string.quit, android.R.drawable.ic_menu_revert, new Runnable() {
			public void run() {
				App.exit();
			}
		});
		// The anonymous Runnables capture this final reference to reach the activity later.
		final Activity activity = this;
		createMenu(m, R.string.res_mmusia_menu, R.drawable.mmusiaicon, new Runnable() {
			public void run() {
				MyMMUSIA.news(activity);
			}
		});
		createMenu(m, about_title, R.drawable.icon32, new Runnable() {
			public void run() {
				MyAbout.show(activity);
			}
		});
		createMenu(m, R.string.privacy_policy, android.R.drawable.ic_menu_info_details, new Runnable() {
			public void run() {
				Game.showPrivacyPolicy();
			}
		});
		return true;
	}
}
