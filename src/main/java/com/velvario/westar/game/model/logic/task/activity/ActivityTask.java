package com.velvario.westar.game.model.logic.task.activity;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.logic.task.TaskProgress;
import com.velvario.westar.game.model.logic.task.model.TaskDefinition;
import com.velvario.westar.game.model.logic.task.model.TaskType;

import java.util.HashMap;

/**
 * A promotion task: a story task the game offers for a time, which the player takes on by
 * following it.
 */
public final class ActivityTask extends TaskDefinition {

    public ActivityTask(long id, HashMap<String, String> script) {
        super(id, script, false);
    }

    public long getId() {
        return id;
    }

    /**
     * Makes the task known to the task lookups (its icon, its done state).
     */
    public void load() {
        GameDataManager.getInstance().getLotteryData().tasks.put(id, this);
    }

    /**
     * Starts following the task: it joins the player's story tasks, not done.
     */
    public void refresh() {
        GameDataManager.getInstance().getPlayerState().getTasks().items.add(new TaskProgress(id, TaskType.TaskType_story));
    }
}
