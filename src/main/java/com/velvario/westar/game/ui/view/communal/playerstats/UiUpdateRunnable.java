package com.velvario.westar.game.ui.view.communal.playerstats;

import android.view.View;

/**
 * Shows the clock on the player card, on the UI thread: the time to midnight, and the time left
 * of the hire, whose card goes once the hire is over.
 */
final class UiUpdateRunnable implements Runnable {

    private final PlayerStatsView view;

    UiUpdateRunnable(PlayerStatsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.countdownView.setText(PlayerStatsView.dateTimeText(view.currentMillis));
        if (view.employCountdownView.getVisibility() == View.VISIBLE) {
            if (view.remainingMillis > 0L) {
                view.employCountdownView.setText(PlayerStatsView.countdownText(view.remainingMillis));
            } else {
                PlayerStatsView.hideEmploy(view);
            }
        }
    }
}
