package com.velvario.westar.engine.res.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velvario.westar.game.model.GamePaths;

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
        // Read through a stream of its own: decodeFile's own close of the file fails on the host.
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(dir + "/" + name + "@2x.png")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(GamePaths.getContext().getResources(), bitmap);
    }

    /**
     * The id of the packaged drawable of this name, 0 when there is none; the art directory does
     * not change a packaged resource.
     */
    public static int getDrawableId(String dir, String name) {
        Context context = GamePaths.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The drawable's pixels, drawn at its own size when it is not a bitmap already.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The pixels of the image of this name in the resource directory, or null when there is no
     * such file.
     */
    public static Bitmap loadImage(String dir, String name) {
        Drawable drawable = loadDrawable(dir, name);
        return drawable == null ? null : toBitmap(drawable);
    }

    /**
     * The image of this name in the game's resource directory, or null when there is none.
     */
    public static Drawable loadDrawable(Context context, String name) {
        return loadDrawable(GamePaths.getResPath(), name);
    }

    /**
     * The id of the packaged drawable of this name, 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The pixels of the image of this name in the game's resource directory, or null when there
     * is none.
     */
    public static Bitmap loadImage(Context context, String name) {
        Drawable drawable = loadDrawable(context, name);
        return drawable == null ? null : toBitmap(drawable);
    }
}
