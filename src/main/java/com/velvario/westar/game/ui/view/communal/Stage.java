package com.velvario.westar.game.ui.view.communal;

import android.view.ViewGroup;

/**
 * The concert stage: the layer over the screens that the views of a concert go on.
 */
public final class Stage {

    public final ViewGroup container;

    public Stage(ViewGroup container) {
        this.container = container;
    }

    /** Clears the stage for a new concert: the views of an earlier one go. */
    public void prepare() {
        container.removeAllViews();
    }
}
