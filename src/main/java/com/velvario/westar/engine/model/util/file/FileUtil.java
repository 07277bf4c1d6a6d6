package com.velvario.westar.engine.model.util.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvario.westar.engine.model.image.cache.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game's files on the device.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * The image of the file, read anew, or null when it cannot be read.
     */
    public static Bitmap decodeBitmap(String path) {
        // Read through a stream of its own: decodeFile's own close of the file fails on the host.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The image of the file through the image cache, or null when it cannot be read.
     */
    public static Bitmap loadImage(String path) {
        return ImageCache.load(path);
    }
}
