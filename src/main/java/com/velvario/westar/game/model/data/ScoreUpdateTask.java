package com.velvario.westar.game.model.data;

import com.velvario.westar.game.model.GameContext;

import java.util.Timer;

/**
 * Hands a dance score to the channel SDK's score ranking, on the score timer's own thread, then
 * ends that timer so its thread does not stay alive.
 */
final class ScoreUpdateTask extends java.util.TimerTask {

    private final int rankId;

    private final float score;

    /** The timer that runs this task: GameDataManager sets it before it builds the task. */
    private final Timer timer;

    ScoreUpdateTask(GameDataManager manager, int rankId, float score) {
        this.rankId = rankId;
        this.score = score;
        this.timer = manager.scoreTimer;
    }

    @Override
    public void run() {
        try {
            GameContext.GameSdk.getSDKApi().updateScore(rankId, score);
        } finally {
            timer.cancel();
        }
    }
}
