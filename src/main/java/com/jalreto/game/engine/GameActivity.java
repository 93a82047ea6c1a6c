/*
 * Connects the engine to Android. onCreate stores itself and the parameters in Game, makes the
 * buffer, stacks the game view under the ad layouts, and posts the stage setup to run after it
 * returns. A self-reposting Runnable drives each frame: it snapshots touches, runs the stage's
 * onAction and onRender into the buffer, then invalidates the view so GameView scales the buffer
 * onto the screen. onResume starts that loop and onPause stops it.
 */
package com.jalreto.game.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The activity that runs the game: it shows the buffer scaled to the screen with the ads over it,
 * and runs the frame loop of the current stage on the main thread.
 */
public class GameActivity extends Activity {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean resumed_once = false;
	View view;

	private final Runnable frame = new Runnable() {
		public void run() {
			// Reposting first means the next frame is queued a fixed interval after this one
			// starts, however long the work below takes.
			handler.postDelayed(this, Game.rate.interval);
			// Taking the snapshot before onAction means every object sees the same touch state for
			// the whole frame.
			TouchScreen.snapshot();
			GameStage stage = StageManager.current;
			if (stage != null) {
				stage.onAction();
				// The buffer is cleared to black every frame before the stage renders.
				Game.mCanvas.drawColor(Color.BLACK);
				stage.onRender();
			}
			Game.tick++;
			RenderCounter.frame();
			view.invalidate();
		}
	};

	/**
	 * Draws the buffer over the whole view, and maps touches back to buffer pixels.
	 */
	static class GameView extends View {
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Rect dst = new Rect();

		GameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			dst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(Game.buffer, null, dst, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// Touches are scaled from view pixels to buffer pixels. For a 1080-wide view and a
			// 320-wide buffer, x 540 maps to 160. Events that arrive before the view has a size
			// are ignored.
			if (getWidth() > 0 && getHeight() > 0)
				TouchScreen.event(e.getActionMasked(), (int) (e.getX() * Game.getBufferWidth() / getWidth()),
						(int) (e.getY() * Game.getBufferHeight() / getHeight()));
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Game.context = this;
		final GameApplication app = (GameApplication) getApplication();
		Game.parameters = app.onCreateParameters();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Game.parameters.DEFAULT_KEEPSCREENON_ENABLED)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Game.parameters.APP_ORIENTATION != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			setRequestedOrientation(Game.parameters.APP_ORIENTATION);
		Game.createBuffer();

		FrameLayout root = new FrameLayout(this);
		view = new GameView(this);
		root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		Game.banner = app.onCreateAdBanner();
		if (Game.banner != null)
			root.addView(Game.banner);
		Game.square = app.onCreateAdSquare();
		if (Game.square != null)
			root.addView(Game.square);
		setContentView(root);

		// Once the subclass's onCreate has run, so that what it sets up is there for the stages.
		handler.post(new Runnable() {
			public void run() {
				app.onEngineInitialize();
				// first counts stages from 1, so it is shifted down to a list index.
				StageManager.enter(StageManager.stages.get(StageManager.first - 1));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameStage stage = StageManager.current;
		// The first resume after onCreate is skipped. Later resumes re-enter the current stage
		// only when it asks for that.
		if (resumed_once && stage != null && stage.enterOnResume())
			stage.onEnter();
		resumed_once = true;
		// Removing any queued frame before posting keeps a single frame chain running.
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(frame);
	}

	@Override
	public void onBackPressed() {
		if (StageManager.current != null)
			StageManager.current.onBackButton();
	}
}
