package com.velvario.westar.engine.res.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velvario.westar.game.model.GamePaths;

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
        Bitmap bitmap = BitmapFactory.decodeFile(dir + "/" + name + "@2x.png");
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(GamePaths.getContext().getResources(), bitmap);
    }
}
