package com.velvario.westar.game.ui.view.main.mainui;

/**
 * Sets the check-task icon to a state, on the UI thread.
 */
final class UpdateStatusRunnable implements Runnable {

    private final MainPanel panel;

    private final int state;

    UpdateStatusRunnable(MainPanel panel, int state) {
        this.panel = panel;
        this.state = state;
    }

    @Override
    public void run() {
        MainPanel.showCheckTask(panel, state);
    }
}
