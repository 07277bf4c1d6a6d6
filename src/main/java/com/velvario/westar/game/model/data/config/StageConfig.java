package com.velvario.westar.game.model.data.config;

import com.velvario.westar.engine.model.util.text.ValueParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A stage of the stadium, a row of the stage table: id, u3d_name (its Unity scene), background,
 * npc, songs (song ids, ';' between), reward_type (1 gold, 2 heart, 3 diamond, 4 avatar), reward
 * (the amount, or the avatar id), condition (0 open, 1 bought with diamonds), diamond (its price)
 * and love.
 */
public class StageConfig {

    public final HashMap<String, String> data;

    public final List<Short> songs = new ArrayList<Short>();

    public StageConfig(HashMap<String, String> data) {
        this.data = data;
        for (String song : data.get("songs").split(";")) {
            if (!song.isEmpty()) {
                songs.add(Short.valueOf(song));
            }
        }
    }

    public int getRewardType() {
        return ValueParser.parseInt(data.get("reward_type"), 0);
    }

    public short getNpcId() {
        return ValueParser.parseShort(data.get("npc"), 0);
    }

    public int getCondition() {
        return ValueParser.parseInt(data.get("condition"), 0);
    }

    public int getConditionValue() {
        return ValueParser.parseInt(data.get("diamond"), 0);
    }

    /** The name of the stage's background image. */
    public String getBackground() {
        return data.get("background");
    }
}
