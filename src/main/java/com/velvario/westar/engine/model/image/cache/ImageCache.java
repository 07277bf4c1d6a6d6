package com.velvario.westar.engine.model.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Keeps the image files already decoded, by path, so that a screen that shows an image again
 * does not read its file again.
 */
public final class ImageCache {

    private static final HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

    private ImageCache() {
    }

    /**
     * The image of the file when it is decoded already, else null; reads nothing.
     */
    public static Bitmap get(String path) {
        synchronized (images) {
            return images.get(path);
        }
    }

    /**
     * The image of the file, decoded on the first call for its path; null when the file cannot be
     * read (nothing is kept then, so a later call tries again).
     */
    public static Bitmap load(String path) {
        Bitmap cached = get(path);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap;
        // Read through a stream of its own: decodeFile's own close of the file fails on the host.
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap != null) {
            synchronized (images) {
                images.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
