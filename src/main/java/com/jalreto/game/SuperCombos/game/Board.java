/*
 * Runs the playing grid of a column-drop puzzle: a 7x7 field of blocs plus a spare row, index H,
 * that holds the bloc the player is about to drop. onAction is called every frame and drives a
 * state machine: a drop goes to GRAVITY, then WAIT_FOR_IT or SIMPLIFY, then DO_REVEAL and GRAVITY
 * again until nothing clears. When the drop countdown reaches zero, LEVELUP and DO_LEVELUP push a
 * new row in at the bottom. Except in WAITING, a state only steps once the shared timer has run
 * out, and setState restarts that timer. Points from a chain collect in target_delta_score and
 * move into target_score on the return to WAITING, where the game is also saved to preferences.
 * onRender draws the grid, and hud draws the held bloc, score header and countdown dots.
 */
package com.jalreto.game.SuperCombos.game;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.Font;
import com.jalreto.game.SuperCombos.Image;
import com.jalreto.game.SuperCombos.K;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.SuperCombos.MyScore;
import com.jalreto.game.SuperCombos.MySettings;
import com.jalreto.game.SuperCombos.MySound;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.Timer;
import com.jalreto.game.SuperCombos.score.Score;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.IGameEvents;
import com.jalreto.game.engine.TouchScreen;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class Board implements IGameEvents {
    /**
     * Taille de la grille 7x7*
     */
    public static final int W = 7;
    public static final int H = 7;
    /**
     * The bloc array has one row more than the playing field. Row H holds the bloc waiting to be
     * dropped. Render and per-frame loops run to y <= H, while rule checks stop at H - 1.
     */
    public static final int H_ = H + 1;

    public static final int BOTTOM = App.toScreen(100);
    /**
     * Number of clearing steps done in the current chain. It feeds the score formula in simplify
     * and is reset to 0 on each drop and each level-up.
     */
    private int combo;

    /**
     * largeur et hauteur de la grille *
     */
    public static final int height = H * Bloc.SIZE - Bloc.SIZE + Bloc.HEIGHT;
    public static final int width = W * Bloc.SIZE;
    /**
     * Centres the grid horizontally. WAITING also subtracts it from the touch x to find the column
     * under the finger.
     */
    public static final float MARGIN = (Game.getBufferWidth() - Board.width) / 2f;

    public static float speed_factor = 2f;

    /**
     * les blocs de la grille *
     */
    public Bloc[][] blocs = new Bloc[H_][W];

    /**
     * Transitions are made by setState, except for the drop, which sets GRAVITY directly so that
     * it falls through in the same switch.
     */
    public static enum State {
        WAITING, /* on attend que le joueur choisisse une colonne */
        SIMPLIFY, /* on regarde si rien >= 3 mennent a autre chose */
        GRAVITY, /* on applique la gravite, */
        LEVELUP, /* on fait monter le niveau */
        /**
         * DO_LEVELUP shifts the grid up and inserts a bottom row. DO_REVEAL plays the cross
         * animation, then reveals neighbours of vanished blocs. WAIT_FOR_IT shows hints before
         * SIMPLIFY and is replaced by SIMPLIFY whenever forced.info is null. DISAPEAR goes
         * straight back to WAITING on its next step.
         */
        DO_LEVELUP, DO_REVEAL, WAIT_FOR_IT, DISAPEAR,
    }

    /**
     * position du board *
     */
    public float x = MARGIN;
    /**
     * Puts the grid's lower edge (y + height) at App.toScreen(140) plus one Bloc.SIZE above the
     * bottom of the buffer.
     */
    public float y = Game.getBufferHeight() - App.toScreen(140) - height - Bloc.SIZE;
    public float bottom = y + height;
    /**
     * le bloc en cours de manipulation *
     */
    public Bloc current_bloc;

    /** etat actuelle du board *
     */
    public State state;

    /**
     * Source both for bloc values and for the hidden chance in createBloc and DO_LEVELUP.
     */
    private Random random = new Random();

    /**
     * ce qui dans l'ordre doit se produire avant un changement d'etat *
     */
    public Timer timer = new Timer(App.clock, t(375));

    /**
     * le score affiche *
     */
    public long score;

    private String txt_score;

    /**
     * Value the displayed score animates toward. It is what save writes and what load restores
     * into score, prev_score and target_score.
     */
    public long target_score = 0;

    /**
     * le delta_score en cours d'incrementation *
     */
    private long delta_score;
    /**
     * The displayed delta_score blends from prev_delta_score to target_delta_score over
     * timer_delta_score. incrementScore first copies the current displayed value into
     * prev_delta_score, so back-to-back gains continue from where the count is rather than
     * jumping.
     */
    private long prev_delta_score;
    private long target_delta_score;
    private String txt_delta_score;

    /** utiliser pour animer le texte du score *
     */
    public long prev_score;
    /**
     * animScore and hud only interpolate during the last 30% of this timer, after wait_anim_score.
     */
    private Timer timer_score = new Timer(t(2000));
    private Timer timer_delta_score = new Timer(t(500));
    private static final float wait_anim_score = 0.7f;

	/** Le countdown du joueur actuelle *
     */
    private int countdown;
    /** le level actuelle du jeu *
     */
    private int level;

    /**
     * Drops allowed per level at level 0. current_countdown lowers it by one per level down to a
     * floor of 5.
     */
    private static final int MAX_COUNTDOWN = 12;

    public static final int ANIM_MAXTIME = 250;

    /**
     * Floating "+points" texts emitted at each cleared bloc by simplify and drawn in hud.
     */
    private ScoreParticules particules;
    private MyStars stars = new MyStars();
    public static final Bitmap star = Image.loadW(K.STAR, App.toScreen(70));
    
    private static final Bitmap circle = Image.load(K.CIRCLE);
    private static final Bitmap shadow = Image.loadW(K.BLOC_SHADOW, Bloc.SIZE);
    public static final Bitmap header = Image.loadW(K.HEADER, Game.getBufferWidth());

    /**
     * Only read and cleared here. While it is true in tutorial mode, the end of a chain goes to
     * DISAPEAR instead of WAITING, and the next setState(WAITING) resets it.
     */
    public boolean tuto_loaded = false;
	private Tutorial tutorial;

    /**
     * The flag defaults to true when absent, so a fresh install starts in tutorial mode. While it
     * is true, no backup is loaded or saved, moves are not counted and the empty-board bonus is
     * not given.
     */
    public static boolean doTutorial() {
		return MySettings.pref().getBoolean("never_done_tutorial", true);
	}
	/**
	 * Indexed by bloc value. createBloc yields 1 to 7, which map to the seven entries after the
	 * leading 0.
	 */
	public static final int[] colors = new int[] { 0, 0xFFFF3B3B,
			0xFFE1DA00, 0xFF28B302, 0xFFC147A5, 0xFF2983FF, 0xFFA146FF,
			0xFFFF5816, };

    /**
     * Counts eligible frames spent in DO_REVEAL or WAIT_FOR_IT. setState zeroes it when entering
     * either state.
     */
    int wait_for_it_counter = 0;

    /**
     * Tutorial script. It can impose the next bloc, veto columns, draw arrows and hide the score
     * or countdown.
     */
    Forced forced;


    /**
     * Returns its argument unchanged. It wraps the millisecond durations given to timers.
     */
    public static int t(int i) {
        return i;
    }

    /**
     * Indexed row first. An out-of-range coordinate throws inside the try and yields null. Row H,
     * the spare row, is still reachable here even though inside rejects it.
     */
    public Bloc at(int x, int y) {
        Bloc bloc = null;
        try {
            bloc = blocs[y][x];
        } catch (Exception e) {
        }
        return bloc;
    }

    /**
     * Covers the 7x7 field only and excludes the spare row.
     */
    public boolean inside(int x, int y) {
        return x >= 0 && x < W && y >= 0 && y < H;
    }

    /**
     * Writes outside the array are silently ignored.
     */
    public void set(int x, int y, Bloc b) {
        try {
            blocs[y][x] = b;
        } catch (Exception e) {
        }
    }

    /**
     * Last four values produced by createBloc, oldest first. It starts as all zeros, which match
     * no real value, so nothing is excluded at first.
     */
    int[] previous_values = new int[4];


    /**
     * Cree le prochain bloc, impose par le tutoriel s'il y en a un.
     *
     * @param force_hidden on ignore la proba normal de createBloc et on force
     * le bloc a etre cache
     */
    private Bloc createBloc(boolean force_hidden) {
        // A bloc imposed by the tutorial script takes priority and bypasses both the value history
        // and the hidden chance.
        Bloc b = forced.createBloc();
        if (b != null) {
            return b;
        }
        // The loop draws 1 to 7 and redraws whenever the value is among the last four. At most
        // four of the seven values are excluded, so at least three are always acceptable.
        int value;
        int counter = 0;
        // on evite de reprendre une des dernieres valeurs sorties
        outer: while (true) {
            value = random.nextInt(7) + 1;
            if (counter >= 5) {
                break;
            }
            for (int i = 0; i < previous_values.length; i++) {
                if (previous_values[i] == value) {
                    continue outer;
                }
            }
            break;
        }
        // Shifts the history left and appends the new value. For example, [3,5,1,6] followed by a
        // 2 becomes [5,1,6,2].
        int m = previous_values.length - 1;
        for (int i = 0; i < m; i++) {
            previous_values[i] = previous_values[i + 1];
        }
        previous_values[m] = value;

        // Without force_hidden, one bloc in seven on average starts hidden.
        boolean is_hidden = force_hidden || random.nextInt(7) == 0;
        b = new Bloc(this, value, is_hidden);
        return b;
    }

    /**
     * load runs before setState(WAITING), so a restored current_bloc is kept; otherwise setState
     * creates one. Outside the tutorial, that setState also counts a move and saves straight away.
     */
    public Board() {
        particules = new ScoreParticules();
        countdown = MAX_COUNTDOWN;
    	tutorial = new Tutorial(this);
        forced = new Forced(this);
        if (!doTutorial()) {
        	forced.index = 1000;
        }
        did_load = load();
        setState(State.WAITING);
    }
    /** chargement de la sauvegarde de secours d'un jeu *
     */
    public boolean did_load = false;
    /** chargement de la sauvegarde de secours d'un jeu *
     */
    public boolean load() {
    	// Tutorial mode never restores a game.
    	if (doTutorial()) {
    		MyDebug.d("load:doTutorial");
    		return false;
    	}
        SharedPreferences pref = MySettings.pref();
        String prefix = "backup_";
        // A missing flag counts as game over, so the absence of any backup makes load return
        // false.
        boolean gameover = pref.getBoolean(prefix + "gameover", true);
        if (gameover) {
        	MyDebug.d("gameover" + gameover);
        	return false;
        }
        // The -1 defaults make any missing key fail the range checks below.
        int bloc_value = pref.getInt(prefix + "current_ball", -1);
        int bloc_hidden = pref.getInt(prefix + "current_ball_hidden", -1);
        int lvl = pref.getInt(prefix + "level", -1);
        int countdown = pref.getInt(prefix + "countdown", -1);
        long saved_score = pref.getLong(prefix + "score", -1);
        String board_repr = pref.getString(prefix + "board", null);
        // Rejects a held value outside 1..7 or a hidden state outside 0..2.
        if (bloc_value <= 0 || bloc_value > 7) {
        	MyDebug.d("load:bloc_value" + bloc_value);
        	return false;
        }
        if (bloc_hidden < 0 || bloc_hidden > 2) {
        	MyDebug.d("load:bloc_hidden" + bloc_hidden);
        	return false;
        }
        if (lvl < 0) {
        	MyDebug.d("load:level" + lvl);
        	return false;
        }
        if (countdown < 0) {
        	MyDebug.d("countdown" + countdown);
        	return false;
        }
        if (saved_score < 0) {
        	MyDebug.d("target_score" + saved_score);
        	return false;
        }
        // The board string holds two characters per cell, hidden digit then value digit, row-major
        // from y = 0. For example, characters 16 and 17 are cell 8, at y = 1, x = 1. ".." marks an
        // empty cell and is stored as -1 in both arrays.
        int[][] values = new int[Board.H][Board.W];
        int[][] hidden = new int[Board.H][Board.W];
        for (int i = 0; i < board_repr.length(); i += 2) {
        	int ii = i/2;
        	int y = ii / Board.W;
        	int x = ii % Board.W;
			char hh = board_repr.charAt(i);
			char vv = board_repr.charAt(i+1);
			if (hh == '.' && vv == '.') {
				values[y][x] = -1;
				hidden[y][x] = -1;
			}
			else {
				// A character below '0' gives a negative digit and aborts the load.
				int h = hh - '0';
				int v = vv - '0';
				if (h < 0 || v < 0) {
					MyDebug.d("hv" +h+","+v);
					return false;
				}
				values[y][x] = v;
				hidden[y][x] = h;
			}
		}
        // The held bloc is built visible, then its saved hidden state is applied.
        current_bloc = new Bloc(this, bloc_value, false);
        current_bloc.hidden = bloc_hidden;
        this.level = lvl;
        this.countdown = countdown;
        this.target_score = saved_score;
        this.prev_score = saved_score;
        this.score = saved_score;
        for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				Bloc b = null;
				int v = values[y][x];
				int h = hidden[y][x];
				// Cells marked -1 from ".." become null. Rows are restored only up to H - 1, and
				// the spare row is left as it was.
				if (v >= 0 && h >= 0) {
					b = new Bloc(this, v, false);
					b.hidden = h;
					b.setBoardX(x);
					b.setBoardY(y);
					b.teleport();
				}
				this.set(x,y,b);
			}
		}
        return true;
    }
    
    /** sauvegarde de secours de la partie en cours *
     */
    public void save() {
    	// Builds the same two-characters-per-cell string that load parses, so hidden and value
    	// must each print as a single digit. A full 7x7 grid gives 98 characters.
    	String board_repr = "";
    	for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				Bloc b = at(x,y);
				if (b == null) {
					board_repr += "..";
				}
				else {
					board_repr += b.hidden;
					board_repr += b.value;
				}
			}
		}
		MyDebug.d("board_repr = " + board_repr);
		String prefix = "backup_";
    	// After a game over only the flag is written, which makes the next load return false.
    	// commit writes synchronously.
    	if (gameover) {
            MySettings.edit().putBoolean(prefix + "gameover", gameover).commit();
    	}
    	else {
            MySettings.edit()
            .putBoolean(prefix + "gameover", false)
            .putInt(prefix + "current_ball", current_bloc.value)
            .putInt(prefix + "current_ball_hidden", current_bloc.hidden)
            .putInt(prefix + "level", level)
            .putInt(prefix + "countdown", countdown)
            .putLong(prefix + "score", target_score)
            .putString(prefix + "board", board_repr).commit();
    	}
	}
    
    // parcourt les cases non vides de la grille
    public static class IterMatrix<T> implements Iterator<T>, Iterable<T> {

        /**
         * The iterator is the object itself, so each IterMatrix can be walked once. allBlocs hands
         * out a new one on every call.
         */
        @Override
        public Iterator<T> iterator() {
            return this;
        }

        /**
         * Starts before the first cell. hasNext moves it forward, and next only reads it.
         */
        int index = -1;
        T[][] data;

        public IterMatrix(T[][] mat) {
            data = mat;
        }

        @Override
        public boolean hasNext() {
            // Advances to the next non-null cell in row-major order and reports false once the
            // index passes row H - 1, so the spare row is never visited. next does not advance, so
            // hasNext must come before each next, as for-each does.
            do {
                index++;
                if (index / W >= H) {
                    return false;
                }
            } while (this.next() == null);
            return true;
        }

        @Override
        public T next() {
            int x = index % W;
            int y = index / W;
            return (y < 0 || y >= H) ? null : data[y][x];
        }

        @Override
        public void remove() {
        }

    }

    /**
     * Yields the occupied cells of the 7x7 field, skipping nulls and the spare row.
     */
    public Iterable<Bloc> allBlocs() {
        return new IterMatrix<Bloc>(blocs);
    }

    public static boolean isGameOver() {
        return App.main.isGameOver();
    }

    /**
     * Each call restarts the timer, so the new state waits a full timer period before its first
     * step, except WAITING.
     */
    public void setState(State state) {
        this.state = state;
        timer.start();
        if (state == State.WAIT_FOR_IT || state == State.DO_REVEAL)
            wait_for_it_counter = 0;
        // The counter is reset first, so when WAIT_FOR_IT collapses to SIMPLIFY the counter is
        // still zero.
        if (state == State.WAIT_FOR_IT && forced.info == null)
        	this.state = State.SIMPLIFY;
        if (state == State.WAITING) {
        	forced.doRender = true;
        	forced.loadNext();
        	if (doTutorial() && tuto_loaded) {
        		tuto_loaded = false; // fin de tuto!
        	}
        	tutorial.setAlpha(255);
            // An exhausted countdown turns this WAITING into LEVELUP. The level is raised before
            // the new countdown is computed, so going from level 0 to 1 gives 11 drops.
            if (countdown == 0) {
                this.state = State.LEVELUP;
                ++level;
                countdown = current_countdown();
            } else {
            	// The held bloc is only created when none exists. It starts with size 0 growing to
            	// 1, nudged App.toScreen(10) upward, and is stored in the array at its own bx, by.
            	if (current_bloc == null) {
            		current_bloc = createBloc(false);
            		current_bloc.ty -= App.toScreen(10);
            		current_bloc.y = current_bloc.py = current_bloc.ty;
            		current_bloc.pfsize = 0;
            		current_bloc.fsize = 0;
            		current_bloc.tfsize = 1;
            		current_bloc.timer_move.start();
            		blocs[current_bloc.by][current_bloc.bx] = current_bloc;
            	}
            	// Every arrival in WAITING outside the tutorial counts a move and writes the
            	// backup.
            	if (!doTutorial()) {
                    Score.incrementMoves();
                    save();
                }
            }
        }
        else {
        	tutorial.setAlpha(0);
        	forced.doRender = false;
        }
    }

    /**
     * Adds to the pending chain points only. target_score changes when WAITING or loose banks
     * them.
     */
    private void incrementScore(long d) {
        prev_delta_score = delta_score;
        target_delta_score += d;
        timer_delta_score.start();
    }

    private boolean simplify() {

        ArrayList<Bloc> selection = disapearingBlocs();

        if (!selection.isEmpty()) {
            int c = combo; // puis combo++;
            // Points per bloc grow with the chain step c, which is taken before combo++. For c = 0
            // this gives ceil(14) = 14, for c = 1 ceil(49.46) = 50, and for c = 2 ceil(119.46) =
            // 120.
            long ds = (long) Math.ceil(0.965229f * c * c * c + 14.373f * c * c + 20.1226f * c + 14f);
            String txt;
            for (Bloc b : selection) {
                // A bloc's score is multiplied by satisfiedCount, and the popup text gets a "2×"
                // prefix only when that count is exactly 2.
                int f = b.satisfiedCount();
                long d = f * ds;
                txt = (f == 2 ? "2×" : "") + american_number(ds);
                incrementScore(d);
                b.disapear();
                particules.emit(txt, b.x + Bloc.SIZE / 2f, b.y + Bloc.HEIGHT - (Bloc.SIZE / 2f), colors[b.value]);
            }
            combo++;
            return true;
        }
        return false;
    }

    private boolean isSimplifyable() {
        return !disapearingBlocs().isEmpty();
    }

    /**
     * Scans the 7x7 field, row by row from y = 0, for blocs whose satisfied() is true. It leaves
     * the grid unchanged; simplify is what makes them disappear.
     */
    ArrayList<Bloc> disapearingBlocs() {
        ArrayList<Bloc> selected = new ArrayList<Bloc>();
        for (int y = 0; y < H; ++y) {
            for (int x = 0; x < W; ++x) {
                Bloc b = blocs[y][x];
                if (b != null && b.satisfied()) {
                    selected.add(b);
                }
            }
        }
        return selected;
    }

    /**
     * A full 7x7 field gives a 777 bonus and sets should_gameover. The game actually ends later in
     * onAction, once the timer has run out and no popup is showing.
     */
    private void checkGameOver() {
        if (isGameOver())
            return;
		boolean full = true;
		out:
			for (int y = 0; y < H; y++) {
				for (int x = 0; x < W; x++) {
					if (blocs[y][x] == null) {
						full = false;
						break out;
					}
				}
			}
		if (full) {
			MyPopup p = new MyPopup(2);
			p.txt = Game.getResString(R.string.full_board);
			p.txt_score =  "+ 777";
			App.main.setPopup(p);
			incrementScore(777);
			should_gameover = true;
        }
    }

    /**
     * Compacts each column downward. height counts the blocs kept so far from row 0 up. Vanished
     * blocs are dropped from the array, and any bloc whose by differs from height moves down. For
     * example, blocs at rows 0 and 2 end at rows 0 and 1.
     */
    private boolean gravity() {
        boolean updated = false;
        for (int x = 0; x < W; x++) {
            int height = 0;
            for (int y = 0; y < H; y++) {
                Bloc b = blocs[y][x];
                if (b == null)
                    continue;
                if (b.disapeared) {
                    blocs[y][x] = null;
                    continue;
                }
                if (b.by != height) {
                    // Clears the old cell through b.by, which relies on the bloc's by matching the
                    // row it is stored in.
                    blocs[b.by][b.bx] = null;
                    b.setBoardY(height);
                    blocs[b.by][b.bx] = b;
                    updated = true;
                }
                height++;
            }
        }
        return updated;
    }
    
    public boolean should_gameover = false;
	public boolean gameover = false;

    @Override
    public void onAction() {
        if (state == State.WAITING) {
        	MyStars.speedup = 0;
        }
        else {
            // Outside WAITING the background speed follows a sine of the timer progress, from 0 to
            // 250.
            double sin = Math.sin(2d * Math.PI * timer.get());
            MyStars.speedup = (int) (250f * (1f - (0.5f + 0.5f * (float) sin)));
        	
        }
        forced.onAction();
        float ds = timer_delta_score.get();
        // Linear blend for the displayed delta: at timer progress 0.5 it is halfway between
        // prev_delta_score and target_delta_score.
        delta_score = (long) (prev_delta_score * (1 - ds) + target_delta_score * ds);

        // The deferred game over waits for the timer to run out, for no popup to be open and for
        // the grid not to be mid-shift. save runs before loose so the stored flag already says
        // game over.
        if (state != State.DO_LEVELUP && timer.get() >= 1 && App.main.noPopup()) {
            if (should_gameover && !gameover) {
            	gameover = true;
            	save();
                loose();
            }
        }
        // WAITING runs every frame so input stays responsive. Other states step only once the
        // timer has run out.
        if (timer.get() >= 1 || this.state == State.WAITING) {

            // While the game-over popup is up, only the score animation keeps running.
            if (App.main.hasPopup() && App.main.popupIndex() == MyPopup.GAMEOVER) {
                animScore();
            } else if (App.main.noPopup()) {
                switch (state) {

                    // nouvelle etape du combo ?
                    case SIMPLIFY:
                        // The combo value is read before simplify increments it, so the sound
                        // matches the step just scored.
                        int current_combo = combo;
                        boolean should_continue = simplify();
                        // Vibrates for 50 ms when target_delta_score is positive and above
                        // prev_delta_score, otherwise for 20 ms.
                        Game.vibrate(target_delta_score > 0 && (prev_delta_score < target_delta_score) ? 50 : 20);
                        if (should_continue) {
                            MySound.playSound(MySound.combo(current_combo));
                            setState(State.DO_REVEAL);
                        } else {
                        	MySound.playSound(MySound.collide);
                            bonusEmpty();
                            setState(doTutorial() && tuto_loaded ? State.DISAPEAR : State.WAITING);
                        }
                        break;

                    case WAITING: {
                        // Banks the finished chain: its points go into target_score and the score
                        // animation restarts from the current displayed score.
                        if (target_delta_score != 0) {
                            MyScore.newCombo(target_delta_score);
                            target_score += target_delta_score;
                            prev_score = score;
                            target_delta_score = 0;
                            prev_delta_score = 0;
                            delta_score = 0;
                            timer_score.start();
                        }
                        animScore();
                        checkGameOver();
                        if (isGameOver())
                            break;
                        if (TouchScreen.eventDown || TouchScreen.eventMoving || TouchScreen.pressed || TouchScreen.eventUp) {
                            // The touch x is turned into a column and clamped to 0..6. For
                            // example, with MARGIN 30 and SIZE 100, x = 275 gives (int) 245 / 100
                            // = 2.
                            int col = (int) (TouchScreen.x - MARGIN) / Bloc.SIZE;
                            col = Math.max(col, 0);
                            col = Math.min(col, W - 1);
                            // The tutorial can refuse a column. The held bloc then stays where it
                            // is and no drop happens this frame.
                            if (!forced.preValidMove(col))
                                break;
                            current_bloc.setBoardX(col);
                            current_bloc.teleportX();
                        }
                        // A drop needs the top cell of the column to be free. The bloc leaves the
                        // spare-row cell it was held in, is placed in row H-1 and falls in GRAVITY
                        // on the same frame.
                        if (TouchScreen.eventUp && blocs[H - 1][current_bloc.bx] == null && forced.validMove(current_bloc.bx)) {
                            for (int x = 0; x < W; x++)
                                if (blocs[H][x] == current_bloc)
                                    blocs[H][x] = null;
                            current_bloc.setBoardY(H - 1);
                            blocs[current_bloc.by][current_bloc.bx] = current_bloc;
                            // Clearing current_bloc makes the next setState(WAITING) create a
                            // fresh one. The state is assigned directly, so the timer is not
                            // restarted before the fall-through.
                            current_bloc = null;
                            combo = 0;
                            countdown--;
                            MySettings.global_move_counter += 1;
                            state = State.GRAVITY;
                        } else {
                            break;
                        }
                        // le bloc lache tombe des cette frame
                    }
                    
                    case GRAVITY: {
                        // Clears hint highlights and dimming left from WAIT_FOR_IT.
                        for (Bloc b : allBlocs()) {
                            b.highlight.to(0);
                            b.tuto_inactive.to(255);
                        }
                        gravity();
                        // Once the game is over, the blocs' move timers restart every cycle and
                        // the board stays in GRAVITY, so the chain logic stops.
                        if (gameover) {
                        	Score.setScore(this.target_score);
                        	for (int y = H-1; y >= 0; y--) {
								for (int x = 0; x < W; x++) {
									Bloc b = blocs[y][x];
									if (b != null)
										b.timer_move.start();
								}
							}
                        	setState(State.GRAVITY);
                        	break;
                        }
                        bonusEmpty();
                        // A board with something to clear goes to WAIT_FOR_IT; otherwise it goes
                        // back to WAITING for the next drop.
                        setState(isSimplifyable() ? State.WAIT_FOR_IT : State.WAITING);
                        break;
                    }
                    
                    case LEVELUP: {
                    	// Any bloc in the top row would be pushed into the spare row by the shift,
                    	// so the game is flagged to end. The bonus row still gives 77 points.
                    	boolean should_gameover_ = false;
		        		for (int x = 0; x < W; x++) {
		                	if (blocs[H - 1][x] != null) {
                        		should_gameover_ = true;
                        		break;
                        	}
                        }
		        		if (should_gameover_) {
		        			should_gameover = should_gameover_;
		        		}
		                MyPopup p = new MyPopup(MyPopup.BONUSROW);
	                    p.banner_sound = MySound.line;
	                    App.main.setPopup(p);
		                incrementScore(77);
                        setState(State.DO_LEVELUP);
                        break;
                    }

                    case DO_LEVELUP: {
                        // Walks from the spare row down, so each cell's occupant has already moved
                        // up before the bloc below lands on it. A bloc already in row H gets a
                        // board y past the array and is not stored.
                        for (int y = blocs.length - 1; y >= 0; y--) {
                            for (int x = 0; x < W; x++) {
                                Bloc b = blocs[y][x];
                                if (b == null)
                                    continue;
                                b.setBoardY(y + 1);
                                if (y + 1 < blocs.length)
                                    blocs[y + 1][x] = b;
                            }
                        }
                        for (int x = 0; x < W; x++) {
                            // New bottom blocs are hidden nine times in ten.
                            Bloc b = createBloc(/* force_hidden = */ random.nextInt(10) != 0);
                            b.setBoardX(x);
                            // Each new bloc's current position is set as if it were at row -1,
                            // then its target becomes row 0, so it slides up from below.
                            b.px = b.x = b.tx;
                            b.setBoardY(-1);
                            b.py = b.y = b.ty;
                            b.setBoardY(0);
                            blocs[0][x] = b;
                        }
                        combo = 0;
                        setState(State.GRAVITY);
                        break;
                    }

                    case DO_REVEAL: {
                        // The first pass starts the cross animation on vanished blocs. If there
                        // are none, nothing is revealed and the board goes straight to GRAVITY.
                        if (wait_for_it_counter == 0) {
                            // prepare
                            boolean is_usefull = false;
                            for (Bloc b : allBlocs()) {
                                if (!b.disapeared)
                                    continue;
                                is_usefull = true;
                                b.timer_cross.start();
                            }
                            if (!is_usefull) {
                                setState(State.GRAVITY);
                                break;
                            }
                        }
                        // Ten more eligible frames pass before the reveal, which happens on the
                        // eleventh pass.
                        if (wait_for_it_counter < 10) {
                            wait_for_it_counter++;
                            break;
                        }
                        for (Bloc b : allBlocs()) {
                            if (!b.disapeared)
                                continue;
                            b.revealNeighbours();
                        }
                        setState(State.GRAVITY);
                        break;
                    }

                    // wait a certain amount of time
                    case WAIT_FOR_IT: {
                        int show_hints = 10;
                        int max_turn = show_hints + 45;
                        // At counter 10 the whole grid is dimmed, the tutorial arrows are created,
                        // and the blocs about to clear are brought back and highlighted.
                        if (wait_for_it_counter >= show_hints) {
                            // show hints
                            if (wait_for_it_counter == show_hints) {
                                for (Bloc b : allBlocs()) {
                            		b.tuto_inactive.to(0);
                                }
                                forced.createArrows();
                                for (Bloc b : disapearingBlocs()) {
                            		b.tuto_inactive.to(255);
                        	        b.highlight.to(1);
                                }
                            }
                        }
                        // After more than 55 eligible frames the hints fade and the chain resumes
                        // in SIMPLIFY.
                        if (forced == null || wait_for_it_counter > max_turn) {
                            // closing
                            for (Bloc b : allBlocs()) {
                                b.highlight.to(0);
                            }
                            for (Arrow a : forced.arrows) {
                                a.apparition.to(0);
                            }
                            setState(State.SIMPLIFY);
                            break;
                        }
                        wait_for_it_counter++;
                        break;
                    }

                    case DISAPEAR: {
                        setState(State.WAITING);
                        break;
                    }
                }
            }
        }
        // dans tous les cas, on itere sur tout
        for (int y = 0; y <= H; y++)
            for (int x = 0; x < W; x++) {
                // Every bloc in rows 0..H animates each frame, whatever the state.
                Bloc b = blocs[y][x];
                if (b == null) {
                    continue;
                }
                b.onAction();
            }
        if (current_bloc != null) {
            current_bloc.onAction();
        }
        stats.onAction();
    }

    private void animScore() {
        // Maps timer progress 0.7..1 onto 0..1. For example, at 0.85, ts = 0.15 / 0.3 = 0.5,
        // halfway between prev_score and target_score.
        float ts = (timer_score.get() - wait_anim_score) / (1 - wait_anim_score);
        if (ts < 0) {
            return;
        }
        if (ts >= 1) {
            // At the end the value snaps to the target and is reported once per frame while the
            // timer stays finished.
            score = prev_score = target_score;
            MyScore.newScore(score);
        } else {
            score = (long) (prev_score * (1 - ts) + target_score * ts);
        }
    }
    AllStats stats = new AllStats();

    /**
     * Uses the default locale's grouping, so separators depend on the device.
     */
    public static String american_number(long s) {
        return nf.format(s);
    }

    private static final NumberFormat nf = NumberFormat.getInstance();

    @Override
    public void onRender() {
    	// Four passes let each layer of every bloc go over the previous layer of all blocs. The
    	// held bloc is left out of the first three and drawn by hud instead.
    	stars.onRender();
        for (int y = 0; y <= H; y++) {
            for (int x = 0; x < W; x++) {
                Bloc b = blocs[y][x];
                if (b != null && b != current_bloc) {
                    b.onRenderBefore();
                }
            }
        }
        for (int y = 0; y <= H; y++) {
            for (int x = 0; x < W; x++) {
                Bloc b = blocs[y][x];
                if (b != null && b != current_bloc) {
                    b.onRender();
                }
            }
        }
        for (int y = 0; y <= H; y++) {
            for (int x = 0; x < W; x++) {
                Bloc b = blocs[y][x];
                if (b != null && b != current_bloc) {
                    b.onRenderCross();
                }
            }
        }
        forced.onRender();
        if (forced.info == null) {
        	tutorial.onRender();
        }
        for (int y = 0; y <= H; y++) {
            for (int x = 0; x < W; x++) {
                Bloc b = blocs[y][x];
                if (b != null) {
                    b.onRenderAfter();
                }
            }
        }
    }

    /**
     * Blocs whose y is at or above this.y + Bloc.HEIGHT are drawn again here, which covers the top
     * band and the spare row.
     */
    public void hud() {
        for (int y = 0; y <= H; y++) {
            for (int x = 0; x < W; x++) {
                Bloc b = blocs[y][x];
                if (b != null && b.y <= this.y + Bloc.HEIGHT /* clipping */) {
                    b.onRender();
                    b.onRenderAfter();
                }
            }
        }
        if (!isGameOver() && current_bloc != null) {
            float ss = (float) Math.sin(SystemClock.elapsedRealtime() / 400f);
            // The shadow alpha pulses between 100 and 255 (100 + 77.5 × (1 + sin)).
            highlight_paint.setAlpha((int) (100 + (80 - 2.5f) * (1 + ss)));
            // The shadow width scales with the held bloc's fsize and x_blobby and stays centred on
            // the cell.
            Game.drawBitmap(shadow, (int) (current_bloc.x + Bloc.SIZE * (1 - current_bloc.fsize * current_bloc.x_blobby) / 2), (int) (current_bloc.y + Bloc.HEIGHT / 2f), (int) ((Bloc.SIZE * current_bloc.fsize) * current_bloc.x_blobby), shadow.getHeight(), highlight_paint);
            current_bloc.onRender();
            current_bloc.onRenderAfter();
        }
        if (forced.showCountdown) {
        	renderCountdown();
        }
        if (forced.showScore || forced.info == null) {
            Game.drawBitmap(header);
            // au repos, le Score est ici
            int m = App.toScreen(10);

            float ds = timer_score.get();
            // Text is centred vertically in the top 95/113 of the header bitmap. Subtracting
            // bounds.top turns the centred box into a baseline.
            float header_height = header.getHeight() * 95f / 113f;

            txt_score = american_number(score);

            float tx = Game.getBufferWidth() - m;
            float fontSize = App.toScreen(60);
            Rect bounds = Font.bounds(txt_score, fontSize);
            float ty = ((header_height - bounds.height()) / 2) - bounds.top;
            Paint paint = MyText.makePaint(txt_score, fontSize, tx, ty);
            paint.setTextAlign(Paint.Align.RIGHT);
            MyText.draw(txt_score, tx, ty, paint);

            // While a chain is pending, its delta is shown fully opaque in place. Once it is
            // banked, the last text rises by header_height and fades over the final 30% of the
            // score timer.
            if (delta_score > 0 || ds <= 1) {
                if (delta_score > 0) {
                    txt_delta_score = "+ " + american_number(delta_score);
                    ds = 0;
                }
                ds = (ds - wait_anim_score) / (1 - wait_anim_score);
                if (ds < 0)
                    ds = 0;
                if (txt_delta_score != null) {
                    tx = Game.getBufferWidth() - m - m;
                    ty = (header_height + App.toScreen(55));
                    ty -= ds * header_height;
                    fontSize = App.toScreen(45);
                    Font.bounds("+ 9,999,999", fontSize);
                    paint = MyText.makePaint(txt_delta_score, fontSize, tx, ty, MyText.colors2);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setAlpha((int) (255 * (1f - ds)));
                    MyText.draw(txt_delta_score, tx, ty, paint);
                }
            }
            particules.onRender();
            stats.onRender();
            if (!isGameOver() && !doTutorial()) {
            	renderCountdown();
            }
        }
    }

    Paint paint_countdown = new Paint();
    Rect src = new Rect(0, 0, circle.getWidth(), circle.getHeight());
    RectF dst = new RectF();

    /**
     * Draws one dot per drop in the current level, centred as a row. n dots of diameter 2r with
     * gaps r span 3nr - r; for 12 dots that is 35r.
     */
    public void renderCountdown() {
        float factor = 1.0f;
        boolean warn = warning_LevelUp();
        if (warn) {
            double sin = Math.sin(SystemClock.elapsedRealtime() / 100f);
            factor = 0.5f + 0.5f * (float) sin;
        }
        // While the bonus-row popup shows, every dot counts as active.
        warn = App.main.hasPopup() && App.main.popupIndex() == MyPopup.BONUSROW;
        int current_countdown = current_countdown();
        // borne is the number of drops already used. For example, at level 0 with countdown 9 it
        // is 12 - 9 = 3, so dots 0 to 2 are active.
        int borne = current_countdown - countdown;
        float radius = App.toScreen(10);
        float diam = 2 * radius;
        float x;
        float y;
        x = (Game.getBufferWidth() - current_countdown * diam - (current_countdown - 1) * radius) / 2;
        y = Game.getBufferHeight() - BOTTOM - App.toScreen(15);
        x += radius;
        boolean active;
        for (int i = 0; i < current_countdown; i++) {
            if (!warn && i >= borne) {
                active = false;
            } else {
                active = true;
            }
            if (active) {
                paint_countdown.setAlpha(i >= countdown ? 75 : 255);
            } else {
                paint_countdown.setAlpha(50);
            }
            if (active) {
                // Active dots end at alpha 75 + 180 × factor, which is 255 when no warning is on
                // and pulses when one is. Inactive dots stay at 50.
                paint_countdown.setAlpha((int) (75 + 180 * factor));
            }
            float size;
            if (i < current_countdown) {
                size = radius;
            } else {
                size = 0.5f * radius;
            }
            float s2;
            size = (int) size * 2;
            if (active) {
                // As factor drops during the pulse, active dots grow by up to half their size.
                size += 0.5f * size * (1.0f - factor);
            }
            s2 = size / 2;
            dst.set(x - s2, y - s2,
                    x + s2, y + s2
            );
            Game.mCanvas.drawBitmap(circle, src, dst, paint_countdown);
            x += diam + radius;
        }
    }

    Paint highlight_paint = new Paint();

    /**
     * Starts at 12 drops and loses one per level. From level 7 on it stays at 5.
     */
    private int current_countdown() {
        return Math.max(5, MAX_COUNTDOWN - level);
    }

    /**
     * Warns during the bonus-row popup or with one drop left, never with seven or more left, and
     * otherwise only when the top row holds a bloc.
     */
    private boolean warning_LevelUp() {
        if ((App.main.hasPopup() && App.main.popupIndex() == MyPopup.BONUSROW) || countdown <= 1) {
            return true;
        }
        if (countdown >= 7) {
            return false;
        }
        for (int x = 0; x < W; x++) {
            if (blocs[H - 1][x] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Banks any pending chain points the same way WAITING does before opening the game-over popup.
     */
    public void loose() {
        if (target_delta_score != 0) {
            MyScore.newCombo(target_delta_score);
            target_score += target_delta_score;
            prev_score = score;
            target_delta_score = 0;
            prev_delta_score = 0;
            delta_score = 0;
            timer_score.start();
        }
        MyPopup p = new MyPopup(MyPopup.GAMEOVER);
        p.setExpanded(new GameOver());
        App.main.setPopup(p);
    }

	/**
	 * An empty 7x7 field outside the tutorial gives a 777 bonus with its popup. It is checked
	 * after each GRAVITY step and when a chain ends.
	 */
	public void bonusEmpty() {
        boolean is_empty = true;
        out:for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                if (blocs[y][x] != null) {
                    is_empty = false;
                    break out;
                }
            } 
        }
        if (is_empty && !doTutorial()) {
            App.main.setPopup(new MyPopup(MyPopup.CLEARBOARD));
            incrementScore(777);
        }
    }

}
