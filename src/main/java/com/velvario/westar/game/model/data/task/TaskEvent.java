package com.velvario.westar.game.model.data.task;

/**
 * A change of one of the player's tasks, handed to the screens that follow the tasks.
 */
public final class TaskEvent {
}
