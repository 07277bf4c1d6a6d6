package com.velvario.westar.game.model.data.guide.step;

import com.velvario.westar.game.model.data.GameDataManager;

/**
 * The steps of the new player's tutorial.
 */
public final class GuideStep {

    private GuideStep() {
    }

    /**
     * True once the player has gone through the tutorial, as the player's data says.
     */
    public static boolean isFinished() {
        return GameDataManager.getInstance().getPlayerState().tutorialFinished;
    }
}
