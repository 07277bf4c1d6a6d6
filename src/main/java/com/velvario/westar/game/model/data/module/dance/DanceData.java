package com.velvario.westar.game.model.data.module.dance;

import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.ui.view.main.GuideTip;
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

    /**
     * The player clicked what the guide pointed at: the guide points at this id next.
     */
    public void reportClick(int id) {
        GuideManager.getInstance().setClickId(id);
    }

    /**
     * A click the guide did not ask for: the guide takes the views that may be clicked anew from
     * the tutorial's state.
     */
    public void showGuide(GuideTip tip) {
        GuideManager.getInstance().refresh();
    }
}
