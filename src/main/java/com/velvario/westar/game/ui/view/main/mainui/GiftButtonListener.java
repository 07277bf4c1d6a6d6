package com.velvario.westar.game.ui.view.main.mainui;

import android.view.View;

/**
 * The gift button opens the bonus gift or, after enough draws, the lucky wheel.
 */
final class GiftButtonListener implements View.OnClickListener {

    private final MainPanel panel;

    GiftButtonListener(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        MainPanel.openGiftPanel(panel);
    }
}
