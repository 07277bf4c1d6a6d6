package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.activity.WeStarActivity;

import java.util.TimerTask;

/**
 * A second of the song select's countdown: the seconds left show; at none left the choice ends
 * by itself.
 */
final class CountdownTask extends TimerTask {

    private final DanceSongSelectView view;

    CountdownTask(DanceSongSelectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final int seconds = view.countdown--;
        WeStarActivity.instance.runOnUiThread(() -> DanceSongSelectView.showCountdown(view, seconds));
        if (seconds <= 0) {
            view.cancelTimer();
            WeStarActivity.instance.runOnUiThread(view::notifyServerDanceReady);
        }
    }
}
