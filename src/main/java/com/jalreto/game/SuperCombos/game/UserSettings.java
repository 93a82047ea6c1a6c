/*
 * The settings popup stacks four checkboxes in one column, with the about and Facebook buttons
 * below them. The play button sits on the right, centred vertically against those two buttons.
 * Each onAction first syncs the checkboxes from the stored settings, then applies and logs any
 * click. onRender relabels the Facebook button to match the current login state.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.MySound;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.score.MyFacebook;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

public class UserSettings extends GameObject {

	MyButton play = MyButton.play();
	MyButton about = new MyButton(Game.getResString(R.string.about_title)
			.replace("\u00A41\u00A4", Game.getResString(R.string.app_name)));
	MyButton facebook = new MyButton(R.string.log_out);

	MyCheckBox music = new MyCheckBox(R.string.pref_music);
	MyCheckBox sound = new MyCheckBox(R.string.pref_sound);
	MyCheckBox vibration = new MyCheckBox(R.string.pref_vibration);
	MyCheckBox tutorial = new MyCheckBox(R.string.pref_tutorial);

	public UserSettings() {
		Bitmap bg_title = MyPopup.goodjob;
		// The panel starts below the goodjob title bitmap, plus a quarter of the buffer height,
		// less 10dp.
		float y = bg_title.getHeight() + Game.getBufferHeight() / 4 - App.toScreen(10);
		setY(y);
		// About and Facebook share the popup width left after two App.toScreen(20) margins and the play
		// button.
		int w = MyPopup.bg1.getWidth() - App.toScreen(20) * 2 - play.getW();
		about.setW(w);
		facebook.setW(w);

		facebook.icon = MyButton.facebook_icon;
	}

	@Override
	public void setY(float v) {
		super.setY(v);

		// Every row uses the music checkbox height: the checkboxes sit at y, y+h, y+2h and y+3h,
		// and the buttons start at y+4h.
		final float h = music.getH();

		float y1 = y + 0f * h;
		float y2 = y + 1f * h;
		float y3 = y + 2f * h;
		float y4 = y + 3f * h;

		float y5 = y + 4f * h;

		music.setY(y1);
		sound.setY(y2);
		vibration.setY(y3);
		tutorial.setY(y4);

		// The smallest fitting font size is shared, so all four labels render at the same size.
		float s = music.findFontSize();
		s = Math.min(s, sound.findFontSize());
		s = Math.min(s, vibration.findFontSize());
		s = Math.min(s, tutorial.findFontSize());

		music.ideal_fontSize = s;
		sound.ideal_fontSize = s;
		vibration.ideal_fontSize = s;
		tutorial.ideal_fontSize = s;

		// x is the popup's inner left edge, and play mirrors it on the right. For example, a
		// buffer of 1080, a bg1 of 900 and 20dp = 20 give x = 110; a play width of 200 then gives
		// x2 = 770.
		float x = (Game.getBufferWidth() - MyPopup.bg1.getWidth()) / 2f + App.toScreen(20);
		about.setX(x);
		facebook.setX(x);

		about.setY(y5);
		y5 += about.getH();
		facebook.setY(y5);

		float x2 = Game.getBufferWidth() - x - play.w;
		play.setX(x2);
		// Center the play button vertically against the about/facebook column
		play.setY(about.y + (facebook.y + facebook.h - about.y - play.h) / 2f);
		// The panel height ends 40dp below the bottom of the play button.
		setH((int) (play.y + play.h - y + App.toScreen(40)));
	}

	@Override
	public void onAction() {
		// States are re-read every frame, so changes made elsewhere show up, and each click flips
		// from the stored value.
		music.setState(Game.getMusicEnable());
		sound.setState(Game.getSoundEnable());
		vibration.setState(Game.getVibrateEnable());
		tutorial.setState(Board.doTutorial());

		music.onAction();
		sound.onAction();
		vibration.onAction();
		tutorial.onAction();

		if (music.onClick) {
			Game.setMusicEnable(music.state);
			MyAnalytics.log("Settings/Music/" + music.state);
			if (music.state)
				MySound.resume();
			else
				MySound.pause();
		}
		if (sound.onClick) {
			MyAnalytics.log("Settings/Sound/" + sound.state);
			Game.setSoundEnable(sound.state);
		}
		if (vibration.onClick) {
			MyAnalytics.log("Settings/Vibration/" + vibration.state);
			Game.setVibrateEnable(vibration.state);
		}

		// Turning the tutorial on writes never_done_tutorial and zeroes the move counter; turning
		// it off sets the counter to Forced.length. Either way the current board is marked game
		// over.
		if (tutorial.onClick) {
			MyAnalytics.log("Settings/Tutorial/" + tutorial.state);
			MySettings.edit().putBoolean("never_done_tutorial", tutorial.state).commit();
			if (tutorial.state) {
				MySettings.global_move_counter = 0;
			} else {
				MySettings.global_move_counter = Forced.length;
			}
			App.main.board.gameover = true;
		}

		about.onAction();
		facebook.onAction();
		play.onAction();

		if (play.onClick) {
			MyAnalytics.log("Settings/Play");
			App.main.closePopup();
			App.main.play();
		}

		if (about.onClick) {
			MyAnalytics.log("Settings/About");
			App.main.call(InGame.SHOW_ABOUT);
		}

		// One button toggles the session: it logs out when logged in, and logs in otherwise.
		if (facebook.onClick) {
			if (MyFacebook.get().isLoggedIn()) {
				MyAnalytics.log("Settings/Facebook/LogOut");
				MyFacebook.get().logout();
			} else {
				MyAnalytics.log("Settings/Facebook/LogIn");
				MyFacebook.get().login();
			}
		}
	}

	@Override
	public void onRender() {
		facebook.setText((!MyFacebook.get().isLoggedIn()) ? Game.getResString(R.string.log_in) : Game.getResString(R.string.log_out));
		music.onRender();
		sound.onRender();
		vibration.onRender();
		tutorial.onRender();

		about.onRender();
		facebook.onRender();
		play.onRender();

	}
}
