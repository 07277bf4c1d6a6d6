package com.velvario.westar.game.model.logic.task.model;

import com.velvario.westar.engine.res.script.ScriptValue;

import java.util.HashMap;

/**
 * A task as its script defines it: the values its script functions give (getTaskIcon...) and
 * whether the player has done it.
 */
public class TaskDefinition {

    protected final long id;

    protected final HashMap<String, String> script;

    protected boolean finished;

    public TaskDefinition(long id, HashMap<String, String> script, boolean finished) {
        this.id = id;
        this.script = script;
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * The value of the named script function, or null when the script has none.
     */
    public ScriptValue invoke(String name, Object... args) {
        String value = script.get(name);
        return value == null ? null : new ScriptValue(value);
    }
}
