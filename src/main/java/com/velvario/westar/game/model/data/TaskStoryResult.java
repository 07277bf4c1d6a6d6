package com.velvario.westar.game.model.data;

/**
 * The outcome of a committed story task: the task the story goes on with (0 when it ended).
 */
public class TaskStoryResult {

    public long nextTaskId;
}
