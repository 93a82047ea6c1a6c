/*
 * Rotates a header strip through seven statistic panels (records, rank, best combo, top players
 * and others), each a Stats subclass whose init() says whether it has data to show and whose
 * onAction() refreshes its subtitle. The panels are shuffled once when the object is built, and
 * findIndex then walks forward cyclically to the next panel that initialises. onAction drives a
 * three-state cycle: APPEAR fades and slides a panel in, WAITING holds it, and DISAPEAR fades and
 * slides it out, then picks the next panel. onRender draws only the current panel, clipped to a
 * fixed strip.
 */
package com.jalreto.game.SuperCombos.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.Timer;
import com.jalreto.game.SuperCombos.score.Avatar;
import com.jalreto.game.SuperCombos.score.Future;
import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

import java.net.URL;

public class AllStats extends GameObject {
	// STATE MACHINE
	private enum State { WAITING, DISAPEAR, APPEAR };
	/**
	 * Starting in APPEAR makes the first panel chosen by the initializer slide in rather than show
	 * at once.
	 */
	State mode = State.APPEAR;

	// LISTE DES STATS 
	int index = 0; // le panneau affiché
	Timer timer_stay       = new Timer(30000); // temps d'affiche du message
	Timer timer_transition = new Timer(400  ); // temps de transition
	/**
	 * Panels are drawn only inside this strip, toScreen(50) plus a third of the buffer width wide and one
	 * header high, so sliding panels are cut at its edge.
	 */
	private final RectF clip = new RectF(
			0, 
			0, 
			App.toScreen(50) + Game.getBufferWidth()/3f, 
			Stats.header_height);
	/**
	 * Filled, shuffled and indexed by the instance initializer below, which runs before the
	 * constructor body.
	 */
	Stats[] stats = new Stats[7];
	{
		// STATS : WORLD RECORD
		stats[0] = new Stats() {
			{
				icon     = Stats.star;
				title    = Game.getResString(R.string.res_world_record);
				subtitle = "?";
			}
			@Override
			public boolean init() {
				// stats[0].onAction reads element 0 without a check, so this test must pass before
				// the panel is shown; mergeStats() is called afresh for each test.
				return Score.mergeStats()!=null
						&& Score.mergeStats().length>0
						&& Score.mergeStats()[0]!=null;
			}
			@Override
			public void onAction() {
				subtitle = Board.american_number(Score.mergeStats()[0].score);
				super.onAction();
			}
		};
		// STATS : RANK
		stats[1] = new Stats() {
			{
				icon     = Stats.people;
				title    = Game.getResString(R.string.res_rank);
				subtitle = "unset";
			}
			@Override
			public boolean init() {
				return Score.NbPlayers>0
						&& Score.mergeStats() != null
						&& Score.percents!=null;
			}
			@Override
			public void onAction() {
				subtitle = Board.american_number(
						Score.findRank(App.main.board.score,Score.percents));
				super.onAction();
			}
		};
		// STATS : YOUR RECORD
		stats[2] = new Stats() {
			{
				icon     = Stats.star;
				title    = Game.getResString(R.string.res_your_record);
				subtitle = "unset";
			}
			@Override
			public boolean init() {
				return App.main.bestScore() > 0;
			}
			@Override
			public void onAction() {
				subtitle = Board.american_number(App.main.bestScore());
				super.onAction();
			}
		};
		// STATS : BEST COMBO
		stats[3] = new Stats() {
			// Holds the pending avatar download; a new one is started each time init runs, that is
			// each time findIndex reaches this panel.
			Future<Bitmap> avatar;
			{
				icon = Stats.star;
				title = Game.getResString(R.string.res_best_combo);
				subtitle = "unset";
			}
			@Override
			public boolean init() {
				if (Score.myCombo()<=0) return false;
				avatar = new Future<Bitmap>(new Future.Compute<Bitmap>() {
					@Override
					public Bitmap run() {
						// The avatar is sized a little smaller than the star icon it replaces.
						int size = Stats.star.getHeight()-App.toScreen(10);
						URL url = null;
						try {
							url = new URL(Score.myAvatar());
						} catch (Exception e) {}
						return Avatar.GetBitmap(url,size);
					}
				});
				// Inside the anonymous OnDefined, this would be the callback, so the panel is
				// captured here to swap its icon.
				final Stats self = this;
				avatar.setOnDefined(new Future.OnDefined<Bitmap>() {
					@Override
					public void run(Bitmap x) {
						// A null bitmap keeps the star icon.
						if (x!=null) self.icon = x;
					}
				});
				return true;
			}
			@Override
			public void onAction() {
				subtitle = "+ "+Board.american_number(Score.myCombo());
				super.onAction();
			}
		};
		// STATS : TOP PLAYERS
		stats[4] = new Stats() {
			{
				icon     = Stats.people;
				title    = Game.getResString(R.string.res_top_players);
				subtitle = "unset";
			}
			@Override
			public boolean init() {
				return Score.NbPlayers>0
						&& Score.percents!=null;
			}
			@Override
			public void onAction() {
				subtitle = Score.findPercent(App.main.board.score, Score.percents)+"%";
				super.onAction();
			}
		};
		// STATS : CHALLENGER
		stats[5] = new Stats() {
			{
				icon     = Stats.people;
				title    = Game.getResString(R.string.res_challenger);
				subtitle = "unset";
			}
			// Only onAction is overridden, with an empty body, so the subtitle stays "unset" and
			// the base onAction is never called; availability comes from the inherited init().
			@Override
			public void onAction() {};
		};
		// STATS : EMPTY
		stats[6] = new Stats() {
			{
				icon     = null;
				title    = "";
				subtitle = "";
			}
			// This blank panel's init always returns true.
			@Override
			public boolean init() {
				return true;
			}
			@Override
			public void onAction() { super.onAction(); }
		};
		
		
		// on mélange !
		shuffle();
		// findIndex starts from index+1, so with index 0 the first panel tried is stats[1], and
		// stats[0] is tried last in the first pass.
		findIndex();
	}
	
	
	public AllStats() {};
	
	/**
	 * Swaps each position with one picked from the whole array, so the panel order, and the first
	 * panel shown, differ between instances.
	 */
	private void shuffle() {
		Stats tmp;
		int j;
		for (int i=0; i < stats.length; i++) {
			tmp = stats[i];
			j = MyDebug.random.nextInt(stats.length);
			stats[i] = stats[j];
			stats[j] = tmp;
		}
	}
	private void findIndex() {
		// on cherche le prochain panneau de stats initialisable
		int i = index;
		// The loop stops only when some panel's safeInit succeeds, and it may come back round to
		// the current index after a full cycle.
		do { i=(i+1)%stats.length; } while (!stats[i].safeInit());
		index=i;
	}
	
	/**
	 * Runs every frame: the switch sets the current panel's alpha and vertical offset, then the
	 * panel's own onAction refreshes its subtitle.
	 */
	@Override
	public void onAction() {
		
		// TRANSITIONS
		switch (mode) {
		case WAITING:
			stats[index].alpha = 255;
			if (timer_stay.delta()>1){ // transition à la fin de message
				mode = State.DISAPEAR;
				timer_transition.start();
			}
			break;
			
		case DISAPEAR:
			float delta1 = timer_transition.get();
			// Fade out and slide down: at delta1 = 0.5 alpha is 127 and the panel sits half a
			// header lower; at 1 it is invisible and a full header down, outside the clip.
			stats[index].alpha = (int) (255*(1-delta1));
			stats[index].dy  = Stats.header_height*delta1;
			if (delta1==1) { // transition à la fin du message
				// The next panel is chosen while the old one is invisible; the state changes only
				// when get() returns exactly 1.
				findIndex();
				mode = State.APPEAR;
				timer_transition.start();
			}
			break;

		case APPEAR:
			float delta2 = timer_transition.get();
			stats[index].alpha = (int) (255*delta2);
			// Slides in from one header above: at delta2 = 0 dy is minus header_height, at 1 it is
			// 0, mirroring DISAPEAR.
			stats[index].dy  = Stats.header_height*(delta2-1);
			if (delta2==1) { // transition au début du message
				mode = State.WAITING;
				timer_stay.start();
			}
			break;
		}

		// CLIC
		stats[index].onAction();
	}

	
	@Override
	public void onRender() {
		// REPLACE discards any clip already set on the canvas, and the save/restore pair keeps
		// this clip from affecting later drawing.
		Game.mCanvas.save(Canvas.CLIP_SAVE_FLAG);
		Game.mCanvas.clipRect(clip, Region.Op.REPLACE);
		stats[index].onRender();
		Game.mCanvas.restore();
	}
}
