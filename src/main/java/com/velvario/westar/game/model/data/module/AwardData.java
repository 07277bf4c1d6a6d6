package com.velvario.westar.game.model.data.module;

import com.velvario.westar.game.model.data.GameDataManager;

/**
 * The rewards the player can claim for tasks and achievements, created on first use.
 */
public class AwardData {

    /**
     * Brings the player's pending-notice flag up to date for finished tasks.
     */
    public static void checkTasks() {
        GameDataManager.getInstance().getPlayerState().getNotices().refresh();
    }

    /**
     * Brings the player's pending-notice flag up to date for reached achievements.
     */
    public static void checkAchievements() {
        GameDataManager.getInstance().getPlayerState().getNotices().refresh();
    }
}
