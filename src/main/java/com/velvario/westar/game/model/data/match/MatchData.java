package com.velvario.westar.game.model.data.match;

import java.util.HashMap;

/**
 * The match configuration values, by function and key, created on first use.
 */
public class MatchData {

    private HashMap<String, HashMap<String, String>> configs;

    /**
     * Starts with no values.
     */
    public void init() {
        configs = new HashMap<String, HashMap<String, String>>();
    }

    /**
     * The value of a key of a config function, or null when it has none.
     */
    public String getConfig(String function, String key) {
        HashMap<String, String> values = configs == null ? null : configs.get(function);
        return values == null ? null : values.get(key);
    }
}
