package com.velvario.westar.game.ui.view.main.mainui;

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
        panel.refreshTaskIcon();
    }
}
