package com.velvario.westar.game.ui.view.communal.playerstats;

/**
 * Shows the loaded rewards, lover and hirer on the player card, on the UI thread.
 */
final class UiRefreshRunnable implements Runnable {

    private final PlayerStatsView view;

    UiRefreshRunnable(PlayerStatsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        PlayerStatsView.showRewardInfo(view);
    }
}
