package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.activity.WeStarActivity;
import java.util.TimerTask;

/**
 * A second of matching: the seconds waited and the seconds left show; when none is left the
 * search is cancelled.
 */
final class MatchingTimerTask extends TimerTask {

    private final LoversRoomView view;

    MatchingTimerTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final int seconds = ++view.matchingSeconds;
        final int left = view.matchingCountdown - seconds;
        WeStarActivity.instance.runOnUiThread(() -> {
            view.waitMatchingTimeTextView.setText("已等待 " + seconds + " 秒");
            view.waitMatchingPeopleTextView.setText("还剩 " + Math.max(left, 0) + " 秒");
        });
        if (left <= 0) {
            view.stopMatchingTimer();
            view.startCancelMatchingThread();
        }
    }
}
