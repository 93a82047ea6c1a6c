/*
 * Runs the main game stage, which holds the board, an optional overlay stage (over), an optional
 * score screen and a popup queue. Each frame, onAction promotes a queued popup when nothing covers
 * the board. An open popup takes input and then clears the touch state, and control goes to the
 * score screen, else the overlay, else the board. onRender draws the background, board, frame,
 * HUD, tutorial hand and overlay in that order, with any popup last on top. setOver, play and
 * newGame keep ads and music in step with whether an overlay is shown.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.MyAbout;
import com.jalreto.game.SuperCombos.MyAds;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.MyShare;
import com.jalreto.game.SuperCombos.MySound;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.TouchScreen;

import java.util.LinkedList;
import java.util.Queue;

public class InGame extends GameStage {
	/**
	 * Three backgrounds at 562/640 of the buffer width; newGame picks one at random.
	 */
	private static final Bitmap[] bgs = {
		Image.loadW(K.BG1, Game.getBufferWidth() * 562 / 640),
		Image.loadW(K.BG2, Game.getBufferWidth() * 562 / 640),
		Image.loadW(K.BG3, Game.getBufferWidth() * 562 / 640) };
	Bitmap bg;

	private static final Bitmap cadre = Image.load(K.CADRE, Game.getBufferWidth(), Game.getBufferHeight());
	private Queue<MyPopup> popups = new LinkedList<MyPopup>();
	private MyPopup popup;
	public Board board;
	public GameStage over;
	public ShowScore singleton_showscore = new ShowScore();
	public ShowScore showscore = null;
	Hand hand = new Hand();

	/**
	 * Does nothing while a score screen is already shown. A pending new record is pushed on a
	 * separate thread so the frame loop does not wait on it.
	 */
	public void showLeaderBoard() {
		if (showscore == null) {
			if (Score.made_new_record) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Score.pushScore(Score.best_score);
						Score.made_new_record = false;
					}
				}).start();
			}
			closePopup();
			showscore = singleton_showscore;
			showscore.onEnter();
		}
	}

	public boolean isGameOver() {
		return board.gameover || showscore != null;
	}

	public boolean hasPopup() {
		return popup != null || !popups.isEmpty();
	}

	/**
	 * Opens at most one queued popup per call, and only when no overlay or score screen is shown
	 * and no popup is already open.
	 */
	public void checkPopup() {
		if (over == null && showscore == null) {
			if (popup == null && !popups.isEmpty()) {
				popup = popups.remove();
				popup.open();
			}
		}
	}

	/**
	 * Skips the queue and does not call open(), unlike checkPopup.
	 */
	public void forceSetPopup(MyPopup p) {
		popup = p;
	}

	public void setPopup(MyPopup p) {
		popups.add(p);
	}

	public boolean noPopup() {
		return !hasPopup();
	}

	/**
	 * Returns the open popup's index, else the next queued one's, else -1.
	 */
	public int popupIndex() {
		return popup != null ? popup.index : (!popups.isEmpty() ? popups.peek().index : -1);
	}

	public void closePopup() {
		if (popup != null)
			popup.close();
	}

	public void hidePopup() {
		popup = null;
		MyAds.banner();
	}

	/**
	 * Resumes an unfinished board by clearing the overlay and score screen; with no board, or a
	 * finished one, a new game starts instead.
	 */
	public void play() {
		if (board == null || board.gameover) {
			newGame();
		} else {
			MyAds.showBanner();
			setOver(null);
			showscore = null;
		}
	}

	public void newGame() {
		MyAds.showBanner();
		popup = null;
		setOver(null);
		showscore = null;
		board = new Board();
		if (!board.did_load) {
			MyDebug.d("unable to restore previous level");
		} else {
			MyDebug.d("successfull restore previous level");
		}
		bg = bgs[MyDebug.random.nextInt(bgs.length)];
		if (Board.doTutorial()) {
			MyPopup p = new MyPopup(MyPopup.FIRSTGAME);
			p.txt_score = Game.getResString(R.string.tutorial);
			setPopup(p);
		} else {
			Score.showAskPopup();
			MyPopup p = new MyPopup(MyPopup.NEWGAME);
			if (board.did_load)
				p.txt = Game.getResString(R.string.resume);
			long score = Score.myScore();
			// A score of zero or less leaves the popup's score text empty.
			p.txt_score = (score <= 0) ? "" : Board.american_number(score);
			setPopup(p);
		}
	}

	/**
	 * The old overlay leaves and any popup closes before the new overlay enters. Passing null
	 * shows the banner and in-game music, while a non-null overlay hides ads and plays menu music.
	 */
	public void setOver(GameStage o) {
		if (over != null) {
			over.onLeave();
		}
		closePopup();
		if (o != null) {
			o.onEnter();
		}
		over = o;
		if (over == null) {
			MyAds.showBanner();
			MySound.play(MySound.INGAME);
		} else {
			MyAds.hide();
			MySound.play(MySound.MENU);
		}
	}

	@Override
	public boolean enterOnResume() {
		return false;
	}

	/**
	 * Entering the stage always shows Home as an overlay above the board.
	 */
	@Override
	public void onEnter() {
		setOver(new Home());
		Game.hideBanner();
	}

	/**
	 * Resets all touch state, so stages handled after an open popup see no touch this frame.
	 */
	public static void captureEvents() {
		TouchScreen.y = -1;
		TouchScreen.x = -1;
		TouchScreen.eventMoving = false;
		TouchScreen.eventUp = false;
		TouchScreen.eventDown = false;
		TouchScreen.pressed = false;
	}

	@Override
	public void onAction() {
		MyDebug.spyFPS();

		App.normal_clock.update();
		App.clock.update();
		// Clock speed grows with the move counter and caps at 0.7 + 0.38 = 1.08. Example: 120
		// moves gives 0.7 + 0.2 = 0.9, and the cap is reached at 228 moves.
		App.clock.setSpeed(0.7f + Math.min(0.38f, MySettings.global_move_counter / 600f));

		checkPopup();

		if (popup != null) {
			popup.onAction();
			captureEvents();
		}

		if (showscore != null)
			showscore.onAction();
		else if (over != null)
			over.onAction();
		else
			board.onAction();
	}

	@Override
	public void onRender() {
		// The score screen is read once into a local, so one frame renders a single branch even if
		// showscore changes during it.
		ShowScore ss = showscore;
		if (ss != null) {
			ss.onRender();
			onRenderOnTop();
		} else {
			float bg3_x = (Game.getBufferWidth() - bg.getWidth()) / 2f;
			// The background is centered horizontally, with its bottom edge App.toScreen(139)
			// above the buffer bottom.
			float bg3_y = Game.getBufferHeight() - bg.getHeight() - App.toScreen(139);
			Game.drawBitmap(bg, bg3_x, bg3_y);
			board.onRender();

			Game.drawBitmap(cadre);
			board.hud();

			// The tutorial hand shows only when no overlay covers the board and the board is
			// waiting.
			if (over == null && board.state == Board.State.WAITING) {
				hand.onRender();
			}

			if (over != null) {
				over.onRender();
			}
			onRenderOnTop();
		}
	}

	public void onRenderOnTop() {
		if (popup != null) {
			popup.onRender();
		}
	}

	/**
	 * Back closes an open popup, and reopens Home if the game is over. From the score screen,
	 * play() resumes the game. A ShowScore overlay is cleared by play(), so the check that follows
	 * finds no overlay and shows Home rather than exiting. Any other overlay, Home included, stops
	 * the sound and exits. On the bare board, Back shows Home.
	 */
	@Override
	public void onBackButton() {
		if (popup != null) {
			MyAnalytics.log("Popup/Back");
			closePopup();
			if (isGameOver()) {
				onEnter();
			}
		} else if (showscore != null) {
			MyAnalytics.log("LeaderBoard/Back");
			play();
		} else {
			if (over != null && over instanceof ShowScore) {
				play();
			}
			if (over != null) {
				MyAnalytics.log("Home/Back");
				MySound.stop();
				App.exit();
			} else {
				MyAnalytics.log("InGame/Back");
				onEnter();
			}
		}
	}

	public long currentScore() {
		return board != null ? board.score : 0;
	}

	public long bestScore() {
		// The shown best is the larger of the live board score and Score.myScore().
		return Math.max(currentScore(), Score.myScore());
	}

	public static final int SHOW_ABOUT = 0;
	public static final int FACEBOOK_SHARE = 1;

	@Override
	public void onCall(int actionId) {
		if (actionId == SHOW_ABOUT) {
			MyAbout.show(Game.getContext());
		} else if (actionId == FACEBOOK_SHARE) {
			MyShare.FacebookShare();
		}
	};

}
