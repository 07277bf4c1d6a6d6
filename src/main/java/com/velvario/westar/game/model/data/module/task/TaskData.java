package com.velvario.westar.game.model.data.module.task;

/**
 * The player's task data, created on first use.
 */
public class TaskData {
}
