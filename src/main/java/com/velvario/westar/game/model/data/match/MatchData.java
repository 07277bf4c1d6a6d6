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
}
