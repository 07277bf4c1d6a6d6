/*
 * Runnable that reads the player state from the game data singleton. It writes the coin, love and
 * diamond counts as decimal text into three text views found by id in the panel's control layout.
 * It changes views, so it has to run on the UI thread.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import android.widget.TextView;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.uc.R;

/**
 * Shows the player's coins, love and diamonds in the main layout, on the UI thread.
 */
final class RefreshMainUiRunnable implements Runnable {

    private final MainPanel panel;

    RefreshMainUiRunnable(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // The state is read again on each run, so posting this runnable again shows the current
        // counts.
        PersonFactory state = GameDataManager.getInstance().getPlayerState();
        ((TextView) panel.controlLayout.findViewById(R.id.main_coin_text)).setText(String.valueOf(state.getCoin()));
        ((TextView) panel.controlLayout.findViewById(R.id.main_love_text)).setText(String.valueOf(state.getLover()));
        ((TextView) panel.controlLayout.findViewById(R.id.main_diamond_text)).setText(String.valueOf(state.getDiamond()));
    }
}
