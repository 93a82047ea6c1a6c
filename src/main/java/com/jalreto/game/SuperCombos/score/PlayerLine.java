/*
 * Draws one row of a score list and fetches that row's avatar picture in the background. The
 * constructors only store the player data and set the row height. onAction, called repeatedly,
 * starts at most one loader thread at a time while no avatar is present; onRender uses whatever
 * bitmap that thread has stored by then, or a default picture. Rows alternate light and dark
 * backgrounds by index, and the static gradient bitmaps match those two colors so that a clipped
 * name fades into its row. ComparePlayer orders rows by descending score.
 */
package com.jalreto.game.SuperCombos.score;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.game.Board;
import com.jalreto.game.SuperCombos.game.MyText;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

import java.net.URL;
import java.util.Comparator;

public class PlayerLine extends GameObject {
	public static final int dark = -10673028;
	public static final int light = -8900960;
	public static final int size = 50;

	/**
	 * Shared comparator; it holds no state, so one instance serves every sort.
	 */
	public static ComparePlayer comparePlayer = new ComparePlayer();

	public static final int HEIGHT = App.toScreen(60);
	public static final int m = App.toScreen(10);
	public static final int m2 = App.toScreen(4);
	public static final int AVATAR_SIZE = HEIGHT - App.toScreen(12);
	public static final int WIDTH = Game.getBufferWidth() - App.toScreen(40);
	public static final Bitmap bg_light = Image.load(K.LIST_LIGHT, WIDTH, HEIGHT);
	public static final Bitmap bg_dark = Image.load(K.LIST_DARK, WIDTH, HEIGHT);
	public static final Bitmap degrade_dark;
	public static final Bitmap degrade_light;
	public static final Bitmap halo = Image.load(K.HALO, WIDTH, HEIGHT);
	/**
	 * The border is 6 scaled pixels wider than the avatar, so drawing it 3 pixels up and left of
	 * the avatar frames it evenly on all sides.
	 */
	private static final Bitmap small_avatar_border = Image.loadW(K.AVATAR_BORDER_SMALL, AVATAR_SIZE + App.toScreen(6));
	private static final Bitmap small_default_avatar = Image.loadW(K.AVATAR_SMALL, AVATAR_SIZE);

	public String key;
	public String identifier;
	public String pseudonyme;
	public URL url_avatar;
	public long score;
	Bitmap avatar;
	Thread get_avatar;
	boolean avatar_error = false;
	public boolean showIndex = true;

	static {
		// Same RGB as the row color but with alpha zero, so each gradient runs from transparent to
		// the opaque row color.
		int light_noalpha = Color.argb(0, Color.red(light), Color.green(light), Color.blue(light));
		int dark_noalpha = Color.argb(0, Color.red(dark), Color.green(dark), Color.blue(dark));

		// The gradient is half a row wide and a full row tall, transparent on the left and opaque
		// on the right.
		degrade_dark = Bitmap.createBitmap(HEIGHT / 2, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(degrade_dark);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, HEIGHT / 2, 0, dark_noalpha, dark, Shader.TileMode.CLAMP));
		canvas.drawPaint(paint);

		degrade_light = Bitmap.createBitmap(HEIGHT / 2, HEIGHT, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(degrade_light);
		degrade_light.eraseColor(0);
		paint.setShader(new LinearGradient(0, 0, HEIGHT / 2, 0, light_noalpha, light, Shader.TileMode.CLAMP));
		canvas.drawPaint(paint);
	}

	Paint paint_halo = new Paint();
	Rect bounds1 = new Rect();
	Rect bounds2 = new Rect();
	RectF clip = new RectF();

	public PlayerLine(PlayerLine p) {
		this(p.identifier, p.pseudonyme, p.url_avatar, p.score, p.key);
	}

	public PlayerLine(MyFacebook.User u) {
		this(u.id, u.name, u.avatar, u.score, u.key);
	}

	public PlayerLine(String id, String name, URL avatar, long score, String key) {
		this.key = key;
		this.identifier = id;
		this.pseudonyme = name;
		this.url_avatar = avatar;
		this.score = score;
		setH(HEIGHT);
	}

	@Override
	public void onAction() {
		// get_avatar is non-null while a load runs, which keeps repeated calls from starting
		// duplicate threads; the thread clears it when it finishes. A null result leaves avatar
		// null, so the condition holds again on a later call.
		if (url_avatar != null && avatar == null && get_avatar == null) {
			final PlayerLine line = this;
			// load the avatar in the background
			get_avatar = new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = Avatar.GetBitmap(url_avatar, AVATAR_SIZE);
					if (bitmap == null)
						avatar_error = true;
					line.avatar = bitmap;
					get_avatar = null;
				}
			});
			get_avatar.start();
		}
	}

	@Override
	public void onRender() {
		float margin = App.toScreen(20);
		float x = margin;
		boolean do_clip;
		// Even indices get the light background and odd ones the dark, which alternates the rows;
		// the same index, plus one, is drawn as the rank.
		boolean is_light = index % 2 == 0;

		Paint paint;
		float yt;
		float xt;
		String txt;
		float fontSize;
		Rect bounds;

		Game.drawBitmap(is_light ? bg_light : bg_dark, x, this.y);

		if (Score.isMe(this)) {
			// The sine term keeps alpha between 100 and 200, giving one pulse about every 1.57
			// seconds (2π × 250 ms).
			float alpha = (float) (100 + (50 * (1 + Math.sin(SystemClock.elapsedRealtime() / 250f))));
			paint_halo.setAlpha((int) alpha);
			Game.mCanvas.drawBitmap(halo, App.toScreen(20), this.y, paint_halo);
		}

		x += margin;
		Bitmap avatar = this.avatar != null ? this.avatar : small_default_avatar;

		// The first two thirds of a row height form a column for the rank, and the avatar starts m
		// past it.
		float h2 = h * 2 / 3;
		float ay = (h - AVATAR_SIZE) / 2f;
		Game.drawBitmap(avatar, x + h2 + PlayerLine.m, y + ay);
		Game.drawBitmap(small_avatar_border, x + h2 + PlayerLine.m - App.toScreen(3.0F), y + ay - App.toScreen(3.0F));

		if (showIndex) {

			fontSize = App.toScreen(25);
			txt = (index + 1) + ".";
			bounds = Font.bounds(txt, fontSize);
			// Places the baseline so the text's bounding box is centered vertically: with h=60,
			// height 20 and bottom 5, yt = y+35, so the glyphs span y+20 to y+40.
			yt = y + h - ((h - bounds.height()) / 2f) - bounds.bottom;
			xt = x + m2 + h2 / 2f;
			paint = MyText.makePaint(txt, fontSize, xt, yt, MyText.colors1[4]);
			paint.setTextAlign(Paint.Align.CENTER);
			MyText.draw(txt, xt, yt, paint);

		} else {

			String txt1 = Game.getResString(R.string.res_top);
			String txt2 = Score.findPercent(score) + "%";

			float font = App.toScreen(25.0F);
			bounds1.set(Font.bounds(txt1, font));
			bounds2.set(Font.bounds(txt2, font));

			// Centers the first label in the upper half of the row, shifted down by 3 scaled
			// pixels.
			float y1 = y + App.toScreen(3.0F) + h / 2.0f - (h / 2.0f - bounds1.height()) / 2f - bounds1.bottom;

			float x1 = x + m * 2;
			Paint paint1 = MyText.makePaint(txt1, font, x1, y1, MyText.colors1[4]);
			paint1.setTextAlign(Paint.Align.CENTER);
			MyText.draw(txt1, x1, y1, paint1);

			// Subtracting bounds2.top puts the top of the glyphs at the computed line, centering
			// the percentage in the lower half, shifted up by 3 scaled pixels.
			float y2 = y - App.toScreen(3.0F) + h / 2.0f + (h / 2.0f - bounds2.height()) / 2f - bounds2.top;

			Paint paint2 = MyText.makePaint(txt2, font, x1, y2, MyText.colors1[4]);
			paint2.setTextAlign(Paint.Align.CENTER);
			MyText.draw(txt2, x1, y2, paint2);
		}

		// score
		txt = Board.american_number(score);
		fontSize = App.toScreen(40);
		bounds = Font.bounds(txt, fontSize);
		yt = y + h - ((h - bounds.height()) / 2f) - bounds.bottom;
		xt = x + w - m - 1.5f * margin;
		paint = MyText.makePaint(txt, fontSize, xt, yt, MyText.colors2);
		paint.setTextAlign(Paint.Align.RIGHT);
		MyText.draw(txt, xt, yt, paint);

		// Left edge of the score text less a margin; the name must end before this x.
		float xt_score = xt - bounds.width() - m;

		// nom
		fontSize = App.toScreen(30);
		txt = privacyTruncate(pseudonyme);

		if (Score.isAnonymous(txt)) {
			txt = Game.getResString(R.string.res_anonymous);
		}

		bounds = Font.bounds(txt, fontSize);
		yt = y + h - ((h - bounds.height()) / 2f) - bounds.bottom;
		xt = x + h2 + h + m - m2;
		paint = MyText.makePaint(txt, fontSize, xt, yt, MyText.colors1);

		// clip the name when it would overlap the score, then fade its end
		do_clip = bounds.width() > (xt_score - xt);
		if (do_clip) {
			clip.set(xt, y, xt_score, y + h);
			Game.mCanvas.save(Canvas.CLIP_SAVE_FLAG);
			Game.mCanvas.clipRect(clip);
		}

		MyText.draw(txt, xt, yt, paint);

		// The clip is restored before the gradient is drawn, so the fade is laid over the cut end
		// of the name and ends exactly at xt_score.
		if (do_clip) {
			Game.mCanvas.restore();
			Bitmap degrade = is_light ? degrade_light : degrade_dark;
			Game.drawBitmap(degrade, xt_score - degrade.getWidth(), y);
		}
	}

	/**
	 * Keeps the first word and reduces each later word to its initial: "ab cd ef" becomes "ab c.
	 * e.". A null input, or an empty token from two adjacent spaces, throws inside the try and
	 * returns null.
	 */
	private static String privacyTruncate(String txt) {
		String result = null;
		try {
			String[] tokens = txt.split(" ");
			result = tokens[0];
			for (int i = 1; i < tokens.length; i++) {
				result += " " + tokens[i].charAt(0) + ".";
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static class ComparePlayer implements Comparator<PlayerLine> {
		@Override
		public int compare(PlayerLine lhs, PlayerLine rhs) {
			// Higher scores compare as smaller and so sort first; a null left operand gives -1 and
			// a null right operand gives 1, which places nulls ahead of non-null rows.
			int result = -1;
			if (lhs != null) {
				if (rhs == null) {
					result = 1;
				} else if (lhs.score == rhs.score) {
					result = 0;
				} else if (lhs.score < rhs.score) {
					result = 1;
				}
			}
			return result;
		}
	}
}
