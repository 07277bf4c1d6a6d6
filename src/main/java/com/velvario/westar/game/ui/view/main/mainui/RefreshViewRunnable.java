package com.velvario.westar.game.ui.view.main.mainui;

import android.view.View;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.PersonFactory;

/**
 * Shows the player's marks anew, on the UI thread: mission icon, IM tag, daily mark and the
 * first-pay offer.
 */
final class RefreshViewRunnable implements Runnable {

    private final MainPanel panel;

    RefreshViewRunnable(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        PersonFactory state = GameDataManager.getInstance().getPlayerState();
        panel.updateMissionIcon();
        panel.updateImTag();
        panel.setDailyFinishVisible(state.isDailyFinished());
        panel.firstPayButton.setVisibility(state.firstPayAvailable ? View.VISIBLE : View.GONE);
    }
}
