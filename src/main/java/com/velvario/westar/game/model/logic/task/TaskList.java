package com.velvario.westar.game.model.logic.task;

import com.velvario.westar.game.model.logic.task.model.TaskType;

import java.util.ArrayList;

/**
 * The tasks the player follows, in the order they were taken.
 */
public final class TaskList {

    public final ArrayList<TaskProgress> items = new ArrayList<TaskProgress>();

    public synchronized boolean contains(long taskId) {
        for (TaskProgress progress : items) {
            if (progress.getTaskId() == taskId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first task of the kind, or null.
     */
    public synchronized TaskProgress findByType(TaskType type) {
        for (TaskProgress progress : items) {
            if (progress.type == type) {
                return progress;
            }
        }
        return null;
    }
}
