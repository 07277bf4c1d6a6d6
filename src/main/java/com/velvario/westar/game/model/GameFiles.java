package com.velvario.westar.game.model;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * Where the game keeps its own files on the device.
 */
public final class GameFiles {

    private GameFiles() {
    }

    /**
     * The app's private files directory.
     */
    public static String getRootDir() {
        return WeStarActivity.instance.getFilesDir().getAbsolutePath();
    }
}
