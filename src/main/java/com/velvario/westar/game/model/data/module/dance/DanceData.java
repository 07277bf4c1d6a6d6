package com.velvario.westar.game.model.data.module.dance;

import com.velvario.westar.game.model.data.GameDataManager;

/**
 * The dance tutorial's state; isEnabled tells whether the player has finished it.
 */
public class DanceData {

    private static volatile boolean enabled;

    /**
     * Takes the tutorial state from the loaded player, as a new session starts.
     */
    public void reset() {
        enabled = GameDataManager.getInstance().getPlayerState().tutorialFinished;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
