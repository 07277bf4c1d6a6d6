/*
 * Passes a tap on the call-in card's decline button to MainPanel's static declineCallIn, together
 * with the panel this listener was built for.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import android.view.View;

/**
 * Decline on the call-in card.
 */
final class CallInDeclineListener implements View.OnClickListener {

    private final MainPanel panel;

    CallInDeclineListener(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        MainPanel.declineCallIn(panel);
    }
}
