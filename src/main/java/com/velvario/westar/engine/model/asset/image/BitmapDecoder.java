package com.velvario.westar.engine.model.asset.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes image files.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * The image of the file at this path, or null when there is none.
     */
    public static Bitmap decode(String path) {
        // Read through a stream of its own, as ImageLoader does: decodeFile's own close fails on the host.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
