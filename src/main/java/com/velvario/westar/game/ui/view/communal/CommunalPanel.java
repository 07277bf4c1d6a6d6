/*
 * Singleton that hides the activity's overlay layer. It relies on WeStarActivity.instance already
 * being set.
 */
package com.velvario.westar.game.ui.view.communal;

import android.view.View;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The communal panel over the screens (the activity's overlay layer).
 */
public final class CommunalPanel {

    private static final CommunalPanel instance = new CommunalPanel();

    private CommunalPanel() {
    }

    public static CommunalPanel getInstance() {
        return instance;
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the overlay takes no layout space and no touches.
        WeStarActivity.instance.communalPanel.rootView.setVisibility(View.GONE);
    }
}
