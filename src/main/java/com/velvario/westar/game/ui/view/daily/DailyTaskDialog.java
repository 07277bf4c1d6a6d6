package com.velvario.westar.game.ui.view.daily;

import android.view.ViewGroup;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.dialog.PlainDialog;
import com.velvario.westar.game.ui.view.daily.callback.DailyDialogListener;

/**
 * Today's daily tasks and whether they are all done.
 */
public final class DailyTaskDialog extends PlainDialog {

    private DailyDialogListener listener;

    /**
     * @param mode where it was opened from (2: the main screen)
     */
    public DailyTaskDialog(ViewGroup parent, int mode) {
        super(parent, "每日任务", GameDataManager.getInstance().getPlayerState().isDailyFinished() ? "今日任务已完成" : "今日任务进行中");
    }

    public void setListener(DailyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onHide(int code) {
        if (listener != null) {
            listener.onDailyClosed();
        }
    }
}
