package com.velvario.westar.game.ui.view.task;

import com.velvario.westar.game.model.data.task.TaskEvent;

/**
 * A screen told of the player's task events and of task status changes.
 */
public interface TaskViewListener {

    void onStatusEvent(TaskEvent event);

    void onTaskStatusChanged(TaskEvent event);
}
