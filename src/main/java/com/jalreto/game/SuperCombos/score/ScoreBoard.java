/*
 * Screen object that stacks a friends leaderboard, a world leaderboard and a UserConfig panel, and
 * fills the boards off the UI thread. onEnter asks the stage for UPDATE_LEADERBOARDS, and onCall
 * then loads the Facebook leaderboard, runs Score.appengine and hands Score.mergeStats to the
 * world board. Each frame onAction syncs the config panel with the current identity and onRender
 * restacks the boards under the shared scroll offset.
 */
package com.jalreto.game.SuperCombos.score;

import com.jalreto.game.SuperCombos.App;
import com.jalreto.game.SuperCombos.MyDebug;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.GameStage;

public class ScoreBoard extends GameObject {

    public GameStage stage;

    public float scrollY = 0;

    LeaderBoard friends_board;

    LeaderBoard world_board;

    long current_score;

    public UserConfig userConfig;

    /**
     * The friends board sits at 200 screen units and the world board 20 units below it; newScore
     * seeds current_score.
     */
    public ScoreBoard() {
        friends_board = new LeaderBoard(Game.getResString(R.string.friends));
        world_board = new LeaderBoard(Game.getResString(R.string.res_world_leaderboard));
        userConfig = new UserConfig();

        // Clears the stored server key, so the next pushScore requests a new one.
        Score.unsafeResetKey();

        setX(0.f);
        setY(0.f);
        setW(Game.getBufferWidth());
        setH(Game.getBufferHeight());

        friends_board.showIndex = false;
        friends_board.setY(App.toScreen(200));
        world_board.setY(friends_board.bottom() + App.toScreen(20));

        newScore();
    }

    public void onEnter() {
        stage.call(UserConfig.UPDATE_LEADERBOARDS);
    }

    public void onCall(int action_id) {
        if (action_id == UserConfig.UPDATE_LEADERBOARDS) {
            final ScoreBoard board = this;
            // Runs on a new thread because the Facebook leaderboard and the server fetch block;
            // errors are only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        board.friends_board.makeUsers(MyFacebook.get().leaderboard());
                        Score.appengine();
                        board.world_board.makeUsers(Score.mergeStats());
                    } catch (Exception exn) {
                        exn.printStackTrace();
                    }
                }
            }).start();

        } else if (action_id == UserConfig.SEND_SCORE) {
            MyFacebook.get().sendScore(current_score);
            newScore();
        } else if (action_id == UserConfig.SEND_FEED) {
            try {
                MyFacebook.get().sendFeed();
            } catch (Exception exn) {
                exn.printStackTrace();
            }
        }
    }

    /**
     * Picks a score from 0 to 9999, since nextFloat lies in [0, 1).
     */
    void newScore() {
        current_score = (long) (10000 * MyDebug.random.nextFloat());
    }

    @Override
    public void onAction() {
        if (MyFacebook.get().isLoggedIn()) {
            friends_board.setTitle(Game.getResString(R.string.friends));
        } else {
            friends_board.setTitle(Game.getResString(R.string.challenge_friends));
        }

        friends_board.onAction();
        world_board.onAction();

        userConfig.onAction();

        String myId = Score.myId();
        // Updates the panel only when the identity changed, not on every frame.
        if (userConfig.identifier == null || !userConfig.identifier.equals(myId)) {
            userConfig.setIdentifier(myId);
        }
        String myName = Score.myName();
        if (userConfig.pseudonyme == null || !userConfig.pseudonyme.equals(myName)) {
            userConfig.setPseudo(myName);
        }
    }

    @Override
    public void onRender() {
        friends_board.scrollY = world_board.scrollY = scrollY;
        // Restacked each frame because the friends board's height can change; the object's height
        // then grows to 50 units past the world board.
        world_board.setY(friends_board.bottom() + App.toScreen(20));
        setH((int) world_board.bottom() + App.toScreen(50));

        // The config panel is drawn only while its bottom edge is at or below the scroll offset.
        if (userConfig.y + userConfig.h >= scrollY) {
            userConfig.onRender();
        }
        friends_board.onRender();
        world_board.onRender();
    }
}
