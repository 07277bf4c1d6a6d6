package com.velvario.westar.game.ui.view.main.mainui;

/**
 * Shows the IM tag as the unread count says, on the UI thread.
 */
final class ImUnreadRunnable implements Runnable {

    private final MainPanel panel;

    ImUnreadRunnable(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateImTag();
    }
}
