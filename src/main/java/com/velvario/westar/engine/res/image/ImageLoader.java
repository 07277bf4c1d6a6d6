package com.velvario.westar.engine.res.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velvario.westar.game.model.GamePaths;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the game's images by name. In a resource directory an image named n is the file
 * "n@2x.png", the game's art naming.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * The image of this name in the resource directory, or null when there is no such file.
     */
    public static Drawable loadDrawable(String dir, String name) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(dir + "/" + name + "@2x.png"))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(GamePaths.getContext().getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
