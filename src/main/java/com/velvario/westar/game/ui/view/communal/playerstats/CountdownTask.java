package com.velvario.westar.game.ui.view.communal.playerstats;

import java.util.TimerTask;

/**
 * The player card's clock, once a second: the server time moves on, the hire has a second less,
 * and the card shows both.
 */
final class CountdownTask extends TimerTask {

    private final PlayerStatsView view;

    CountdownTask(PlayerStatsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.currentMillis += 1000L;
        view.remainingMillis -= 1000L;
        PlayerStatsView.postUiUpdate(view);
    }
}
