package com.velvario.westar.game.model.logic.task;

import com.velvario.westar.game.model.logic.task.activity.ActivityTask;

import java.util.ArrayList;

/**
 * The promotion tasks on offer; the first one is the current one.
 */
public final class ActivityTasks {

    public static final ArrayList<ActivityTask> tasks = new ArrayList<ActivityTask>();

    private ActivityTasks() {
    }

    public static int getCount() {
        return tasks.size();
    }

    public static ActivityTask getCurrent() {
        return tasks.isEmpty() ? null : tasks.get(0);
    }
}
