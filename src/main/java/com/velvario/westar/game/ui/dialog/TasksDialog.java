/*
 * Shows the number of the player's tasks in progress in a plain dialog; the count is read once,
 * when the dialog is built.
 */
package com.velvario.westar.game.ui.dialog;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The player's tasks.
 */
public final class TasksDialog extends PlainDialog {

    public TasksDialog() {
        super(WeStarActivity.instance.dialogView.rootView, "任务",
                "进行中的任务：" + GameDataManager.getInstance().getPlayerState().getTasks().items.size());
    }
}
