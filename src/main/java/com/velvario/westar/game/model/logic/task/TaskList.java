package com.velvario.westar.game.model.logic.task;

import com.velvario.westar.game.model.logic.task.model.TaskType;

import java.util.ArrayList;

/**
 * The tasks the player follows, in the order they were taken.
 */
public final class TaskList {

    public final ArrayList<TaskProgress> items = new ArrayList<TaskProgress>();

    public synchronized boolean contains(long taskId) {
        return find(taskId) != null;
    }

    /**
     * The first task of the kind that is not done yet, or null.
     */
    public synchronized TaskProgress findByType(TaskType type) {
        for (TaskProgress progress : items) {
            if (progress.type == type && !progress.finished) {
                return progress;
            }
        }
        return null;
    }

    /**
     * True when the player follows the task and has done it.
     */
    public synchronized boolean isFinished(long taskId) {
        TaskProgress progress = find(taskId);
        return progress != null && progress.finished;
    }

    synchronized TaskProgress find(long taskId) {
        for (TaskProgress progress : items) {
            if (progress.getTaskId() == taskId) {
                return progress;
            }
        }
        return null;
    }
}
