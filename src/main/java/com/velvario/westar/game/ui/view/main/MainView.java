package com.velvario.westar.game.ui.view.main;

import android.view.ViewGroup;

import com.velvario.westar.engine.ui.view.BaseView;

/**
 * The main screen.
 */
public class MainView extends BaseView {

    public MainView(ViewGroup parent) {
        super(parent);
    }

    /**
     * The player's enabled state changed: the screen shows the player's state anew.
     */
    public void onEnabledChanged(boolean enabled) {
        refreshViews();
    }
}
