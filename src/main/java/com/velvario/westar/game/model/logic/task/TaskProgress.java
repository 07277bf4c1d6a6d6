package com.velvario.westar.game.model.logic.task;

import com.velvario.westar.game.model.logic.task.model.TaskType;

/**
 * The player's progress on one task: which task, of what kind, and whether it is done.
 */
public final class TaskProgress {

    private final long taskId;

    final TaskType type;

    boolean finished;

    public TaskProgress(long taskId, TaskType type) {
        this.taskId = taskId;
        this.type = type;
    }

    public long getTaskId() {
        return taskId;
    }
}
