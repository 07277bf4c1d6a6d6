package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.view.daily.callback.DailyDialogListener;

/**
 * The room's daily tasks dialog closed: the room lets it go.
 */
final class DailyTaskHandler implements DailyDialogListener {

    private final LoversRoomView view;

    DailyTaskHandler(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void onDailyClosed() {
        LoversRoomView.closeDailyTaskView(view);
    }
}
