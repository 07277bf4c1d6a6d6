package com.velvario.westar.game.model.data.config;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the rows of the song package table: package (the name of a download holding the song
 * files of some stages) and stages (their ids, ';' between).
 */
public final class StageResource {

    private StageResource() {
    }

    /** The package of the first row, or null when there is none. */
    public static String getPackageName(List<HashMap<String, String>> rows) {
        return rows.isEmpty() ? null : rows.get(0).get("package");
    }
}
