package com.velvario.westar.game.ui.view.scene;

import android.view.ViewGroup;

import com.velvario.westar.engine.ui.view.BaseView;

/**
 * The scene (stage) screen.
 */
public class SceneView extends BaseView {

    public SceneView(ViewGroup parent) {
        super(parent);
    }

    /**
     * The player's enabled state changed: the screen shows the player's state anew.
     */
    public void onEnabledChanged(boolean enabled) {
        refreshViews();
    }
}
