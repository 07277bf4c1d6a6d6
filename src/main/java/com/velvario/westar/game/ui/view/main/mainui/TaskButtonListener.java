/*
 * Click listener that holds its panel; each click hands the panel to the static task opener,
 * whatever view was clicked.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import android.view.View;

/**
 * The task button opens the tasks.
 */
final class TaskButtonListener implements View.OnClickListener {

    private final MainPanel panel;

    TaskButtonListener(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        MainPanel.openTaskPanel(panel);
    }
}
