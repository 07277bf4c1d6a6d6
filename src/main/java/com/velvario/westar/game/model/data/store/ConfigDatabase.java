package com.velvario.westar.game.model.data.store;

import java.util.HashMap;

/**
 * The game's config tables, with the query results built from them. The results depend on what
 * the player owns, so they are dropped whenever that changes.
 */
public final class ConfigDatabase {

    private static final ConfigDatabase instance = new ConfigDatabase();

    /** The rows of the config tables (default roles, avatar parts...). */
    public final ConfigTable table = new ConfigTable();

    private final HashMap<String, Object> results = new HashMap<String, Object>();

    private ConfigDatabase() {
    }

    public static ConfigDatabase getInstance() {
        return instance;
    }

    /**
     * Drops the query results so that the next queries see the player's current items.
     */
    public void refresh() {
        synchronized (results) {
            results.clear();
        }
    }

    /**
     * Writes the tables' changes; the tables here are read-only assets, so there are none.
     */
    public void save() {
    }

    /** The songs (assets directory "songs"): id, name, data_file, cover. */
    public final ConfigTable songTable = new ConfigTable("songs");
}
