package com.velvario.westar.game.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.ui.activity.WeStarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the game's context and its data directories are. The resource directory (art), the
 * cache directory (bundled NPC files) and the song directory live under the app's files
 * directory; the files the game ships with come from the assets directories "res", "cache" and
 * "music" and are unpacked there the first time a directory is asked for.
 */
public final class GamePaths {

    private GamePaths() {
    }

    public static Context getContext() {
        return WeStarActivity.instance;
    }

    public static android.view.LayoutInflater getInflater() {
        return android.view.LayoutInflater.from(getContext());
    }

    /**
     * The directory of the game's art.
     */
    public static String getResPath() {
        return unpack("res");
    }

    /**
     * The directory of the game's cached files (the NPC heads under "npc").
     */
    public static String getCacheDir() {
        return unpack("cache");
    }

    /**
     * The directory of the song files (one a song, named by its data_file): those the game ships
     * with, and those of the song packages downloaded since.
     */
    public static String getSongPath() {
        return unpack("music");
    }

    /**
     * The directory of the shop's images, in the resource directory.
     */
    public static String getShopImagePath() {
        return getResPath() + "/shop";
    }

    private static synchronized String unpack(String name) {
        File dir = new File(GameFiles.getRootDir(), name);
        if (!dir.exists()) {
            copy(getContext().getAssets(), name, dir);
        }
        return dir.getAbsolutePath();
    }

    private static void copy(AssetManager assets, String path, File target) {
        try {
            String[] children = assets.list(path);
            if (children != null && children.length > 0) {
                target.mkdirs();
                for (String child : children) {
                    copy(assets, path + "/" + child, new File(target, child));
                }
                return;
            }
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Logger.error("cannot unpack " + path + ": " + e);
        }
    }

    /**
     * The display's metrics (size, density) of the game's context.
     */
    public static android.util.DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }
}
