package com.velvario.westar.game.model.logic.task.model;

/**
 * The kinds of task the player follows.
 */
public enum TaskType {
    /** The story line: one task at a time, shown by the task icon of the main screen. */
    TaskType_story
}
