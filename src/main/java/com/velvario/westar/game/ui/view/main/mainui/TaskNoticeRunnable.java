package com.velvario.westar.game.ui.view.main.mainui;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.logic.task.TaskProgress;
import com.velvario.westar.game.model.logic.task.model.TaskDefinition;
import com.velvario.westar.game.model.logic.task.model.TaskType;

/**
 * Sets the check-task icon from the story task, on the UI thread: 1 while it runs, 2 once it is
 * done, hidden without one.
 */
final class TaskNoticeRunnable implements Runnable {

    private final MainPanel panel;

    TaskNoticeRunnable(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        TaskProgress story = GameDataManager.getInstance().getPlayerState().getTasks().findByType(TaskType.TaskType_story);
        TaskDefinition task = story == null ? null : GameDataManager.getInstance().getLotteryData().findTask(story.getTaskId());
        MainPanel.showCheckTask(panel, task == null ? 8 : task.isFinished() ? 2 : 1);
    }
}
