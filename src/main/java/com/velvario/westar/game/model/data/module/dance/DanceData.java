package com.velvario.westar.game.model.data.module.dance;

import com.velvario.westar.engine.ui.view.BaseView;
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

    /**
     * Brings the scene the tutorial runs on back to the front, with its guide, after a click the
     * guide did not ask for.
     */
    public void show(BaseView scene) {
        scene.bringToFront();
        scene.show(false);
    }
}
