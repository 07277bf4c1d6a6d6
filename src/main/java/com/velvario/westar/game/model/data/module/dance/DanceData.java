package com.velvario.westar.game.model.data.module.dance;

import android.os.Handler;
import android.os.Looper;

import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.model.data.store.ConfigTable;
import com.velvario.westar.game.ui.view.main.GuideTip;
import com.velvario.westar.game.model.data.GameDataManager;

import java.util.HashMap;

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
     * The steps of the tutorial, from the table of the assets directory "guide": click_id (a
     * ClickIdType value) and next, the click the guide asks for after it.
     */
    private final ConfigTable steps = new ConfigTable("guide");

    /**
     * The player clicked what the guide pointed at: once the click is handled (its screen may
     * release the guide first), the guide points at the step the tutorial has after this id, or,
     * when it lists none, at this id.
     */
    public void reportClick(int id) {
        HashMap<String, String> step = steps.queryRow(new String[] {"click_id"}, new String[] {String.valueOf(id)});
        int next = step == null ? id : ValueParser.parseInt(step.get("next"), id);
        new Handler(Looper.getMainLooper()).post(() -> GuideManager.getInstance().setClickId(next));
    }

    /**
     * A click the guide did not ask for: the guide takes the views that may be clicked anew from
     * the tutorial's state.
     */
    public void showGuide(GuideTip tip) {
        GuideManager.getInstance().refresh();
    }

    /** The tutorial is its own feature switch: on once the player has finished it. */
    public DanceData getFeatureSwitch() {
        return this;
    }
}
