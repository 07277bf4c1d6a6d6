/*
 * Runnable that carries one call-in record to the UI thread, where it hands the panel and the
 * record to the panel's static call-in display.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import com.velvario.westar.game.ui.view.event.data.CallInInfo;

/**
 * Shows a call-in card, on the UI thread.
 */
final class ShowCallInRunnable implements Runnable {

    private final MainPanel panel;

    private final CallInInfo info;

    ShowCallInRunnable(MainPanel panel, CallInInfo info) {
        this.panel = panel;
        this.info = info;
    }

    @Override
    public void run() {
        MainPanel.showCallInFor(panel, info);
    }
}
