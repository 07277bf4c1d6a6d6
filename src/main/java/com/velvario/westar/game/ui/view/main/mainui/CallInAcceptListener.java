/*
 * Passes a tap on the call-in card's accept button to MainPanel's static acceptCallIn, together
 * with the panel this listener was built for.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import android.view.View;

/**
 * Accept on the call-in card.
 */
final class CallInAcceptListener implements View.OnClickListener {

    private final MainPanel panel;

    CallInAcceptListener(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        MainPanel.acceptCallIn(panel);
    }
}
