package com.velvario.westar.game.model.data.score;

import com.velvario.westar.game.model.data.play.SongDifficult;
import com.velvario.westar.game.ui.view.dance.DanceMode;

/**
 * One finished dance as it is committed to the server, and the rewards the server gave for it.
 */
public class GameResult {

    /** How many dances were left in the run when this one ended. */
    public int lastCount;

    public DanceMode mode;

    public SongDifficult danceType;

    public int rewardCoin;

    public int rewardExp;

    private final int playerCount;

    private final int score;

    private final int fans;

    private final int combo;

    private final int perfect;

    private final int charm;

    public GameResult(int playerCount, int score, int fans, int combo, int perfect, int charm) {
        this.playerCount = playerCount;
        this.score = score;
        this.fans = fans;
        this.combo = combo;
        this.perfect = perfect;
        this.charm = charm;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public int getScore() {
        return score;
    }

    public int getFans() {
        return fans;
    }

    public int getCombo() {
        return combo;
    }

    public int getPerfect() {
        return perfect;
    }

    public int getCharm() {
        return charm;
    }
}
