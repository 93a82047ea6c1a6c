/*
 * Draws a scrollable leaderboard panel: a title bar over a column of PlayerLine rows sorted by
 * score, or a login prompt in place of the rows when showIndex is off and the player is not logged
 * in. makeUsers builds the rows directly under the title. setY moves the panel and re-lays the
 * rows after it. onRender culls against scrollY, recomputes the panel height from the current
 * content and draws the title last. onAction forwards taps to the prompt or the rows, and after a
 * login attempt asks the score screen to refresh the leaderboards.
 */
package com.jalreto.game.SuperCombos.score;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.game.AskLogIn;
import com.jalreto.game.SuperCombos.game.MyText;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

import java.util.Arrays;

public class LeaderBoard extends GameObject {

	/**
	 * The panel art is scaled to the buffer width minus 40 scaled units, matching the 20-unit
	 * margin on each side used for rows and the login prompt.
	 */
	public static final Bitmap bg =
		Image.loadW(K.TITLE_BAR, Game.getBufferWidth()-App.toScreen(40));
	public static final Bitmap bottom_light =
		Image.loadW(K.BOTTOM_LIGHT, Game.getBufferWidth()-App.toScreen(40));
	public static final Bitmap bottom_dark =
		Image.loadW(K.BOTTOM_DARK, Game.getBufferWidth()-App.toScreen(40));

	/**
	 * Vertical scroll offset in buffer pixels, compared against row positions to skip whatever is
	 * off screen.
	 */
	public float scrollY = 0.0f;

	int title_height = bg.getHeight();
	String title = Game.getResString(R.string.res_leaderboard);

	public boolean showIndex = true;

	boolean was_asking_for_login = false;

	public PlayerLine[] infos = new PlayerLine[0];

  public LeaderBoard(String title) {
    this.title = title;
    setH(title_height);
    asklogin = new AskLogIn(false);
    asklogin.setW(Game.getBufferWidth()-App.toScreen(40));
    asklogin.setX(App.toScreen(20));
  }

  public void setTitle(String s) {
    this.title = s;
  }

  public float bottom() {
    return getY() + getH();
  }

  AskLogIn asklogin;

  /**
   * Fewer than two users leaves the existing rows untouched. The sort reorders the caller's array
   * in place by descending score with nulls last, and a null entry leaves an empty slot but still
   * advances y, so each index matches a rank.
   */
  public void makeUsers(MyFacebook.User[] us) {
  	if (us == null || us.length <= 1)
  		return ;
  	int n = us.length;
    Arrays.sort(us, MyFacebook.User.compareByScore);

    int m = App.toScreen(20);
    float y = this.y + title_height;
    int h = PlayerLine.HEIGHT;
    infos = new PlayerLine[n];

    for (int i = 0; i < n; ++i) {
      MyFacebook.User u = us[i];

      if (u != null) {
  	    PlayerLine p = new PlayerLine(u);
    	  p.y = y;
    	  p.x = m;
    	  p.h = h;
    	  p.w = Game.getBufferWidth() - m*2;
    	  p.index = i;
    	  infos[i] = p;
      }
      // With a title height of 100, a row height of 80 and three users, rows start at y+100, y+180
      // and y+260, and the panel height becomes 340.
      y += h;
    }

    if (infos == null || infos.length <= 1)
    	setH(0);
    else
      setH((int)(y - this.y));
  }

  public void setY(float y) {
    this.y = y;
    // The parameter is reused as the running row position once the panel top is stored.
    y = this.y + title_height;

    asklogin.setY(this.y + title_height);
    int h = PlayerLine.HEIGHT;

    if (infos != null)
      for (int i = 0; i < infos.length; ++i) {
        PlayerLine p = infos[i];
        if (p != null) p.y = y;
        y += h;
      }

    // The height covers the rows, or reaches down to the bottom of the login prompt when that
    // prompt is what gets shown.
    if (showIndex || MyFacebook.get().isLoggedIn())
      setH((int)(y - this.y));
    else
    	setH((int)(asklogin.y+asklogin.h - this.y));
  }

  public void onAction(){
    // Remembering the prompt lets the next action, once login has changed the state, trigger a
    // leaderboard refresh instead of tapping the rows.
    if (!showIndex && !MyFacebook.get().isLoggedIn()){
      was_asking_for_login = true;
    	asklogin.onAction();
    }
    else if (was_asking_for_login){
    	was_asking_for_login = false;
    	App.main.showscore.call(UserConfig.UPDATE_LEADERBOARDS);
    }
    else {
      if (infos != null && infos.length > 1)
        for (PlayerLine p : infos)
          if (p != null)
            p.onAction();
    }
  }

  public void onRender() {
    // The whole panel is skipped when it lies entirely outside the window from scrollY to scrollY
    // plus the buffer height.
    if (y > scrollY + Game.getBufferHeight() || y + h < scrollY)
      return;

    float margin = App.toScreen(20);
    float fontSize = App.toScreen(40);

    if (!showIndex && !MyFacebook.get().isLoggedIn()){
      setH((int)(asklogin.y + asklogin.h - y));

      // The prompt background starts half way down the title bar, so the title bar drawn last
      // covers its top half.
      int cut = title_height / 2;
      int decy = (int)(y + cut);
      int h = this.h - cut;

      Game.drawBitmap(PlayerLine.bg_light, App.toScreen(20),         decy, asklogin.w, h);
      Game.drawBitmap(bottom_light,        margin,            decy+h);
      asklogin.onRender();
    }
    else if (this.infos.length > 1) {
      PlayerLine last = null;
      for (PlayerLine pl: infos)
        if (pl != null)
          last = pl;

      if (last == null)
        setH(title_height);
      else
      {
        // The height is taken from the last non-null row, so trailing null slots add no space.
        setH((int)(last.y + last.h - y));

        // Only render the lines that are visible on screen
        for (PlayerLine line: infos) {
          if (line == null)
            continue;

          if (line.y + line.h < scrollY)
            continue;

          // Breaking here is valid because rows are laid out in increasing y order.
          if (line.y > scrollY + Game.getBufferHeight())
            break;

          line.showIndex = this.showIndex;
          line.onRender();
        }
      }
      // An odd row count takes the light bottom cap and an even count the dark one.
      Game.drawBitmap(infos.length % 2 == 1 ? bottom_light : bottom_dark, margin, y + this.h);
    }
    else
      setH(title_height);

    Game.drawBitmap(bg,                  margin, y);

    String txt = title;
    // The font is shrunk to fit the width minus 80 units and the title height; the baseline then
    // sits above the title's bottom edge by half the spare height, centering the text vertically.
    fontSize = Font.size(Font.main, fontSize, txt, Game.getBufferWidth() - App.toScreen(80), title_height);
    Rect bounds = Font.bounds(txt, fontSize);
    float yt = y + title_height - (title_height - bounds.height()) / 2.0f;
    float xt = App.toScreen(20);

    Paint p = MyText.makePaint(txt, fontSize, xt, yt, MyText.colors3);
    // The text starts 40 units from the left edge: the 20-unit xt plus another 20.
    MyText.draw(txt, App.toScreen(20) + xt, yt, p);
    MyText.drawBorder(txt, App.toScreen(20) + xt, yt, p);
  }
}
