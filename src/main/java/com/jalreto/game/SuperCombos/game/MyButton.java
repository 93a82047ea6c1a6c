/*
 * Draws menu buttons with a breathing background, a press highlight and a periodic call-to-action
 * pulse. Wide text buttons come from the String constructor. Square icon buttons come from the
 * static factories, which pass through makeSmall and override onClick. onAction runs the base
 * Button logic, then fades alpha toward the on bitmap while pressed and back when released, and
 * calls onClick when the base flag is set. onRender draws the off bitmap, the fading on bitmap,
 * the expanding ghost copy or text pulse, and the text.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.SuperCombos.MyShare;
import com.jalreto.game.SuperCombos.MySound;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.thirdparty.AppOfDayButton;

public class MyButton extends Button {
	static final Bitmap btn_off = Image.loadW(K.BTN_OFF, Game.getBufferWidth() * 440 / 640);
	static final Bitmap btn_on = Image.loadW(K.BTN_ON, Game.getBufferWidth() * 440 / 640);

	static final Bitmap btn_facebook = Image.loadW(K.BTN_FACEBOOK, Game.getBufferWidth() * 128 / 640);
	static final Bitmap btn_share = Image.loadW(K.BTN_SHARE, Game.getBufferWidth() * 128 / 640);

	static final Bitmap btn_app = Image.loadW(K.BTN_APP, Game.getBufferWidth() * 128 / 640);
	static final Bitmap btn_config = Image.loadW(K.BTN_CONFIG, Game.getBufferWidth() * 128 / 640);

	static final Bitmap btn_score_off = Image.loadW(K.BTN_SCORE_OFF, Game.getBufferWidth() * 128 / 640);
	static final Bitmap btn_score_on = Image.loadW(K.BTN_SCORE_ON, Game.getBufferWidth() * 128 / 640);

	static final Bitmap btn_play_off = Image.loadW(K.BTN_PLAY_OFF, Game.getBufferWidth() * 192 / 640);
	static final Bitmap btn_play_on = Image.loadW(K.BTN_PLAY_ON, Game.getBufferWidth() * 192 / 640);

	static final Bitmap facebook_icon = Image.loadW(K.FB_LOGO, Game.getBufferWidth() * 89 / 640);

	Bitmap icon = null;

	Bitmap off;
	Bitmap on;
	/**
	 * Length of the pulse cycle in units of 600 ms; the pulse shows only in the first 600 ms of
	 * each cycle.
	 */
	int call_to_action = 30;
	private int alpha = 0;
	/**
	 * Random phase of up to 60 s, so buttons created together do not breathe in step.
	 */
	private long random_dec = MyDebug.random.nextInt(60000);
	/**
	 * Time of the last press or release, the zero point for the highlight fade.
	 */
	private long start;
	boolean was_pressed = false;

	Rect src = new Rect();
	RectF dst = new RectF();

	public boolean drawBG = true;
	public float ideal_fontSize = -1;
	public Paint.Align textAlign = Paint.Align.CENTER;

	Rect bounds = new Rect();
	Paint paint = new Paint();

	/**
	 * Text buttons take the wide background's size and are centered horizontally. setW and setX
	 * here are the base class versions, so no overrides run during construction.
	 */
	public MyButton(String txt) {
		this();
		setText(txt);
		setTypeface(Font.main);
		setTextSize(60);
		off = btn_off;
		on = btn_on;
		super.setW(off.getWidth());
		super.setH(off.getHeight());
		super.setX((Game.getBufferWidth() - w) / 2f);
	}

	public MyButton() {
		super.setSound(MySound.click);
	}

	public MyButton(int res) {
		this(Game.getResString(res));
	}

	/**
	 * Icon buttons sit 5 px above the buffer bottom and pulse on a 60-unit cycle (36 s). The setW,
	 * setH and setY calls go through any overrides on b.
	 */
	public static MyButton makeSmall(MyButton b, Bitmap off, Bitmap on) {
		b.on = on;
		b.off = off;
		b.setW(off.getWidth());
		b.setH(off.getHeight());
		b.setY(Game.getBufferHeight() - b.h - 5);
		b.call_to_action = 60;
		return b;
	}

	public static MyButton play() {
		return makeSmall(new MyButton(), btn_play_off, btn_play_on);
	}

	/**
	 * Wraps an AppOfDayButton as an s by s square centered in this button. Every position and size
	 * change is forwarded to it, sizes as s, and this button's own onClick does nothing.
	 */
	public static MyButton app() {
		MyButton b = new MyButton() {
			int s = App.toScreen(64);
			AppOfDayButton real = new AppOfDayButton(s, s, s, s);

			@Override
			public void setX(float v) {
				super.setX(v);
				real.setX(v + (w - s) / 2f);
			}

			@Override
			public void setY(float v) {
				super.setY(v);
				real.setY(v + (h - s) / 2f);
			}

			@Override
			public void setH(int v) {
				super.setH(v);
				real.setH(s);
			}

			@Override
			public void setW(int v) {
				super.setW(v);
				real.setW(s);
			}

			@Override
			public void onAction() {
				super.onAction();
				real.onAction();
			}

			@Override
			public void onRender() {
				super.onRender();
				real.onRender();
			}

			@Override
			public void onClick() {
			}
		};
		// Here makeSmall's calls reach the overrides and size and place real vertically; its x
		// follows when the caller calls setX.
		return makeSmall(b, btn_app, btn_app);
	}

	public static MyButton facebook() {
		MyButton b = new MyButton() {
			@Override
			public void onClick() {
				MyAnalytics.log("Home/JalreToFacebookPage");
				Game.showFacebookPage();
			}
		};
		return makeSmall(b, btn_facebook, btn_facebook);
	}

	public static MyButton leaderboard() {
		MyButton b = new MyButton() {
			@Override
			public void onClick() {
				MyAnalytics.log("EndGame/LeaderBoard");
				App.main.showLeaderBoard();
			}
		};
		return makeSmall(b, btn_score_off, btn_score_on);
	}

	public static MyButton share() {
		MyButton b = new MyButton() {
			@Override
			public void onClick() {
				MyAnalytics.log("Share");
				MyShare.share();
			}
		};
		return makeSmall(b, btn_share, btn_share);
	}

	public static MyButton config() {
		MyButton b = new MyButton() {
			@Override
			public void onClick() {
				MyAnalytics.log("Home/Settings");
				MyPopup p = new MyPopup(4);
				p.txt = Game.getResString(R.string.settings);
				p.setExpanded(new UserSettings());
				App.main.forceSetPopup(p);
			}
		};
		return makeSmall(b, btn_config, btn_config);
	}

	/**
	 * Height follows the off bitmap's aspect ratio and the center x stays fixed. Example: a
	 * 440x110 bitmap at width 440 set to 220 gets height 55 and moves right by (440 - 220) / 2 =
	 * 110.
	 */
	@Override
	public void setW(int w) {
		int h = off.getHeight() * w / off.getWidth();
		float x = this.x + (this.w - w) / 2f;
		super.setW(w);
		super.setH(h);
		super.setX(x);
	}

	public void onClick() {
	}

	@Override
	public void onAction() {
		super.onAction();

		long now = SystemClock.elapsedRealtime();
		// Any change between pressed and released restarts the 100 ms fade.
		if (was_pressed != pressed) {
			was_pressed = pressed;
			start = now;
		}
		int a = 0;

		final float acceleration = 3f;
		final float bef = 0.1f, aft = 0.8f;
		float t = (now - start) / 100f;
		t = Math.max(0f, t);
		t = Math.min(1f, t);
		// t^2(3 - 2t) eases 0..1 smoothly, and the next line maps it to 0.1..0.9.
		t = t * t * (acceleration - 2f * t);
		t = bef + aft * t;

		final float transition = 0.05f;
		final float freq = 300f;
		// Subtracts a wobble of 0..0.1 with a period of 2π * 300 ≈ 1885 ms. Example: 50 ms into a
		// press, t is 0.5 before the wobble, so alpha is about 102 to 127.
		t -= transition * (1f + (float) Math.sin((random_dec + now) / freq));
		t = Math.max(0f, t);
		t = Math.min(1f, t);
		// Reversing on release makes the highlight fade out from where it was.
		if (!pressed)
			t = 1 - t;

		if (t >= 0f && t <= 1f)
			a = (int) (255 * t);
		alpha = a;

		if (onClick)
			onClick();
	}

	public float findFontSize() {
		return this.findFontSize(h);
	}

	public float findFontSize(float h) {
		// Text is sized for the box less App.toScreen(80) by App.toScreen(60), or the full box when no
		// background is drawn.
		int margin_w = App.toScreen(80);
		int margin_h = App.toScreen(60);
		if (!drawBG)
			margin_h = margin_w = 0;
		// ideal_fontSize is converted with App.toDesign before sizing, and the result goes back
		// through App.toScreen.
		float start_fontSize = App.toScreen(100);
		if (ideal_fontSize > 0)
			start_fontSize = App.toDesign(ideal_fontSize);
		String txt = this.getText();
		float fontSize = Font.size(Font.main, start_fontSize, txt, w - margin_w, h - margin_h);
		return App.toScreen(fontSize);
	}

	@Override
	public void onRender() {
		// random_dec shifts the breathing phase per button.
		long now = random_dec + SystemClock.elapsedRealtime() - MyDebug.beginning;
		float factor = (float) Math.sin(now / 500f);
		// factor runs 0..1, so width shrinks by up to App.toScreen(10) while height does the opposite,
		// both kept centered.
		factor = (1 + factor) / 2;
		float w = this.w - App.toScreen(10f) * factor;
		float h = this.h - App.toScreen(10f) * (1 - factor);
		float x = this.x + (this.w - w) / 2;
		float y = this.y + (this.h - h) / 2;

		if (drawBG) {
			src.set(0, 0, off.getWidth(), off.getHeight());
			if (MyDebug.okFPS()) {
				dst.set(x, y, x + w, y + h);
			} else {
				dst.set(this.x, this.y, this.x + this.w, this.y + this.h);
			}
			paint.setAlpha(255);
			Game.mCanvas.drawBitmap(off, src, dst, paint);
			if (alpha != 0 && MyDebug.okFPS()) {
				paint.setAlpha(alpha);
				Game.mCanvas.drawBitmap(on, src, dst, paint);
			}
		}

		float t = (now - start) / 600f;
		t %= call_to_action;
		// Cubing makes the pulse start slowly. Example: call_to_action 10 repeats every 6 s, 30
		// every 18 s and 60 every 36 s.
		t = t * t * t;
		// This local alpha shadows the highlight field and fades as (1 - t)^2 while the pulse
		// grows.
		int alpha = (int) (255 * (1f - t) * (1f - t));

		String txt = this.getText();
		if (txt != null) {
			paint.setTypeface(Font.main);
			float fontSize = findFontSize();
			paint.setTextSize(fontSize);
			paint.getTextBounds(txt, 0, txt.length(), bounds);
			int txt_h = bounds.height();

			int _x = (int) Math.ceil(w / 2 + x);
			// bounds.top is negative, so subtracting it moves the baseline down and centers the
			// text's measured height in the box.
			int _y = (int) Math.ceil((y - bounds.top) + (h - txt_h) / 2);

			if (textAlign == Paint.Align.LEFT) {
				_x = (int) Math.ceil(this.x);
			}

			if (t >= 0f && t <= 1f) {
				if (MyDebug.okFPS()) {
					paint.setTextAlign(textAlign);
					// The pulsing copy grows to three times the font size as it fades.
					paint.setTextSize((1f + 2f * t) * fontSize);
					paint.setColor(Color.argb(alpha, 255, 255, 255));
					paint.getTextBounds(txt, 0, txt.length(), bounds);
					Game.mCanvas.drawText(txt, _x, _y + (bounds.height() - txt_h) / 2f, paint);
				}
			}
			paint = MyText.makePaint(txt, fontSize, _x, _y);
			paint.setTextAlign(textAlign);
			MyText.draw(txt, _x, _y, paint);

		} else {
			if (t >= 0f && t <= 1f && drawBG && MyDebug.okFPS()) {
				float dx = w * t / 2;
				float dy = h * t / 2;
				// Icon buttons pulse as a copy of the background that grows by half its size on
				// each side.
				dst.set(x - dx, y - dy, x + w + dx, y + h + dy);
				paint.setAlpha(alpha);
				Game.mCanvas.drawBitmap(off, src, dst, paint);
			}
		}
	}
}
