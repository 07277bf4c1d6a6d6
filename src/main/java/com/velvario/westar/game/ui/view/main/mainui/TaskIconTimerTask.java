package com.velvario.westar.game.ui.view.main.mainui;

import com.velvario.westar.game.ui.activity.WeStarActivity;

import java.util.TimerTask;

/**
 * Brings the story task's icon up to date.
 */
final class TaskIconTimerTask extends TimerTask {

    private final MainPanel panel;

    TaskIconTimerTask(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.controlLayout.getContext() != WeStarActivity.instance) {
            // the activity this panel was built in was replaced: its ticks end with it
            panel.cancelTaskTimer();
            return;
        }
        panel.refreshTaskIcon();
    }
}
