/*
 * Click listener that holds its panel; each click hands the panel to the panel's static opener for
 * the IM pages.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import android.view.View;

/**
 * The IM button opens the IM pages.
 */
final class ImButtonListener implements View.OnClickListener {

    private final MainPanel panel;

    ImButtonListener(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        MainPanel.openImPanel(panel);
    }
}
