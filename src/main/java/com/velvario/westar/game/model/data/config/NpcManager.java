package com.velvario.westar.game.model.data.config;

import com.velvario.westar.game.model.data.store.ConfigTable;

import java.util.HashMap;

/**
 * The game's NPCs, from the table of the assets directory "npcs".
 */
public final class NpcManager {

    private static final NpcManager instance = new NpcManager();

    private final ConfigTable table = new ConfigTable("npcs");

    private NpcManager() {
    }

    public static NpcManager getInstance() {
        return instance;
    }

    /** The NPC of this id, or null when there is none. */
    public Npc find(short id) {
        HashMap<String, String> row = table.queryRow(new String[] {"id"}, new String[] {String.valueOf(id)});
        return row == null ? null : new Npc(row);
    }
}
