package com.velvario.westar.game.model.data.vitality;

import com.velvario.westar.game.model.data.store.ConfigDatabase;

import java.util.HashMap;

/**
 * The song each vitality item is danced to (config columns vitality_id, song_id).
 */
public final class VitalitySongTable {

    private static final VitalitySongTable instance = new VitalitySongTable();

    private VitalitySongTable() {
    }

    public static VitalitySongTable getInstance() {
        return instance;
    }

    /** The song of the vitality item, 0 when it has none. */
    public static short toSongId(short vitalityId) {
        HashMap<String, String> row = ConfigDatabase.getInstance().table.queryRow(new String[] {"vitality_id"},
                new String[] {String.valueOf(vitalityId)});
        return row == null ? 0 : Short.parseShort(row.get("song_id"));
    }
}
