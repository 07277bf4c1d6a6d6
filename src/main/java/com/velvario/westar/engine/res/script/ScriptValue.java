package com.velvario.westar.engine.res.script;

/**
 * The value a task script gives back; its text is the value as written in the script.
 */
public final class ScriptValue {

    private final String text;

    public ScriptValue(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
