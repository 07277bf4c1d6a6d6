package com.velvario.westar.game.model.data.config;

import java.util.HashMap;

/**
 * Reads a row of the songs table (ConfigDatabase.songTable).
 */
public final class SongData {

    private SongData() {
    }

    /**
     * The song's file name, which also names its images ("ui_" + name + "@2x.png").
     */
    public static String getFileName(HashMap<String, String> row) {
        return row.get("data_file");
    }

    /**
     * The file of the song's cover image, under the resource directory's "Images".
     */
    public static String getCover(HashMap<String, String> row) {
        return row.get("cover");
    }
}
