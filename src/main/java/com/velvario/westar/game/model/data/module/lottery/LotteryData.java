package com.velvario.westar.game.model.data.module.lottery;

import com.velvario.westar.game.model.data.lottery.LotteryRecord;
import com.velvario.westar.game.model.logic.task.model.TaskDefinition;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lucky wheel's data, created on first use.
 */
public class LotteryData {

    /** The prizes the player has drawn, as the lottery check last read them. */
    public final ArrayList<LotteryRecord> records = new ArrayList<LotteryRecord>();

    /** The definitions of the tasks the wheel's prizes and the story hand out, by task id. */
    public final HashMap<Long, TaskDefinition> tasks = new HashMap<Long, TaskDefinition>();

    public TaskDefinition findTask(long taskId) {
        return tasks.get(taskId);
    }
}
