package com.velvario.westar.game.model.data.config;

import com.velvario.westar.engine.model.util.text.ValueParser;

import java.util.HashMap;

/**
 * An NPC of the game, a row of the NPC table: id, level, icon (the name its images carry).
 */
public class Npc {

    public final HashMap<String, String> data;

    public Npc(HashMap<String, String> data) {
        this.data = data;
    }

    public int getLevel() {
        return ValueParser.parseInt(data.get("level"), 0);
    }

    public String getIconName() {
        return data.get("icon");
    }
}
