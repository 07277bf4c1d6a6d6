/*
 * Click listener that holds its panel; each click passes the panel to the static ranking opener
 * and ignores which view was clicked.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import android.view.View;

/**
 * The ranking button opens the rankings.
 */
final class RankingButtonListener implements View.OnClickListener {

    private final MainPanel panel;

    RankingButtonListener(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        MainPanel.openRankingPanel(panel);
    }
}
