package com.velvario.westar.game.ui.view.main.mainui;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.view.daily.callback.DailyDialogListener;

/**
 * The daily tasks dialog closed: the panel lets it go and shows whether today's tasks are done.
 */
final class MainDailyListener implements DailyDialogListener {

    private final MainPanel panel;

    MainDailyListener(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDailyClosed() {
        MainPanel.clearDailyDialog(panel);
        panel.setDailyFinishVisible(GameDataManager.getInstance().getPlayerState().isDailyFinished());
    }
}
