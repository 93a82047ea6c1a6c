package com.jalreto.game.SuperCombos.score;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.game.Board;
import com.jalreto.game.SuperCombos.game.MyText;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

public class UserConfig extends GameObject {
	
	public static final Bitmap avatar_border = Image.loadW(K.AVATAR_BORDER, App.toScreen(175));
	public static final int ASK_IDENTIFIER = 0;
	public static final int ASK_PSEUDONYME = 1;
	public static final int UPDATE_LEADERBOARDS = 2;
	public static final int SEND_SCORE = 3;
	public static final int SEND_FEED = 4;
	public String identifier = null;
	public String pseudonyme = null;
	Rect identifier_rect = new Rect();
	Rect pseudonyme_rect = new Rect();
	public long[] scores = new long[4];
	Avatar.BURL avatar;
	Thread get_avatar = null;
	int avatar_size;

	public UserConfig() {
		// Height matches the avatar border so layout reserves the full frame.
		setH(avatar_border.getHeight());
	}

	/**
	 * With identifier cleared, the next non-empty id always starts a new fetch.
	 */
	public void logout() {
		identifier = null;
		avatar = null;
		get_avatar = null;
		pseudonyme = null;
	}

	@Override
	public void onAction() {
		// This runs every frame; the guard in setIdentifier keeps it from starting a thread each
		// time.
		setIdentifier(Score.myId());
	}
	
	@Override
	public void onRender() {
		float x = App.toScreen(200);
		float y = this.y + App.toScreen(20.0f);
		float m = App.toScreen(20);
		// The avatar square fills the left column minus a margin on each side: toScreen(200) - 2*toScreen(20).
		this.avatar_size = (int) (x - 2 * m);
		x += this.x;
		if (this.avatar == null || this.avatar.error || this.avatar.bitmap == null)
		{
			Game.drawBitmap(Avatar.default_avatar, (int)(this.x + m), (int)(y), (int)(this.x + this.avatar_size), (int)(y - m + this.avatar_size));
		}
		else
		{
			Game.drawBitmap(this.avatar.bitmap, this.x + m, y);
		}
		// The border is centred on the avatar square.
		Game.drawBitmap(avatar_border, this.x + m + (this.avatar_size - avatar_border.getWidth()) / 2.0f, y + (this.avatar_size - avatar_border.getHeight()) / 2.0f);
		
		float s = App.toScreen(30);
		String txt = (this.pseudonyme != null) ? this.pseudonyme : Game.getResString(R.string.res_you_anonymous);
		Rect bounds = Font.bounds(txt, s);
		y += bounds.height();
		pseudonyme_rect.top = (int) (y - bounds.height());
		pseudonyme_rect.left = (int) x;
		pseudonyme_rect.right = Game.getBufferWidth();
		Paint p = MyText.makePaint(txt, s, x, y, MyText.colors3);
		MyText.draw(txt, x, y, p);
		
		y += App.toScreen(10);
		// The name's box spans from the text column to the screen's right edge, and down to toScreen(10)
		// below the baseline.
		pseudonyme_rect.bottom = (int) y;
		
		y += App.toScreen(5.0f);
		float tx = x + App.toScreen(5);
		
		s = App.toScreen(55);
		// Shows the higher of this game's score and the stored one; rank and percentage use the
		// same value.
		long score = Math.max(App.main.currentScore(), Score.myScore());
		txt = (Board.american_number(score));
		y += Font.bounds(txt, s).height();
		p = MyText.makePaint(txt, s, x, y, MyText.colors2);
		MyText.draw(txt, tx, y, p);
		
		y += App.toScreen(20.0f);
		
		s = App.toScreen(30);
		txt = Game.getResString(R.string.res_rank) + " " + Board.american_number(Score.findRank(score));
		y += Font.bounds(txt, s).height();
		p = MyText.makePaint(txt, s, x, y, MyText.colors1);
		MyText.draw(txt, tx, y, p);
		
		y += App.toScreen(10.0f);
		txt = Game.getResString(R.string.res_top) + " " +  Board.american_number(Score.findPercent(score)) + "%";
		y += Font.bounds(txt, s).height();
		p = MyText.makePaint(txt, s, x, y, MyText.colors1);
		MyText.draw(txt, tx, y, p);
	}

	public void setPseudo(String pseudo) {
		// Anonymous names are replaced by the localized label.
		this.pseudonyme = (Score.isAnonymous(pseudo)) ? Game.getResString(R.string.res_you_anonymous) : pseudo; 
	}
	
	public void setIdentifier(String id)
	{
		// Fetch the avatar when the identifier changes, or retry when no fetch is running and none succeeded
		if (!Game.isNullOrEmpty(id) && ( !id.equals(this.identifier) || (get_avatar == null && (avatar == null || avatar.error)) ))
		{
			this.identifier = id;
			final UserConfig config = this;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the calling thread. avatar_size is whatever the latest render set,
					// and 0 before any render. A fetch for an identifier that has since changed
					// or logged out leaves the config alone.
					Avatar.BURL fetched = Avatar.BitmapOfEmail(id, avatar_size);
					if (id.equals(config.identifier)) {
						config.avatar = fetched;
						config.get_avatar = null;
					}
				}
			});
			this.get_avatar = t;
			t.start();
		}
	}
}
