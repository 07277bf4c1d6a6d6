package com.velvario.westar.game.ui.view.stadiumnew;

import android.view.ViewGroup;

import com.velvario.westar.engine.ui.view.BaseView;

/**
 * The stadium screen.
 */
public class StadiumView extends BaseView {

    public StadiumView(ViewGroup parent) {
        super(parent);
    }

    /**
     * The player's enabled state changed: the screen shows the player's state anew.
     */
    public void onEnabledChanged(boolean enabled) {
        refreshViews();
    }
}
