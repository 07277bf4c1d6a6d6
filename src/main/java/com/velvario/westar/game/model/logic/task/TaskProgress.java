package com.velvario.westar.game.model.logic.task;

import com.velvario.westar.game.model.logic.task.model.TaskType;

/**
 * A task the player follows: which task, and of what kind.
 */
public final class TaskProgress {

    private final long taskId;

    final TaskType type;

    public TaskProgress(long taskId, TaskType type) {
        this.taskId = taskId;
        this.type = type;
    }

    public long getTaskId() {
        return taskId;
    }
}
