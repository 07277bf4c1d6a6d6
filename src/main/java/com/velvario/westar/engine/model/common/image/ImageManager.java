package com.velvario.westar.engine.model.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.image.cache.ImageCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images from their addresses into image views, off the UI thread: the picture is scaled to
 * the size of its source and cut to its shape before it is shown.
 */
public final class ImageManager {

    private static final ImageManager instance = new ImageManager();

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return instance;
    }

    /**
     * How an image is loaded: its source (and so its size) and its shape.
     */
    public static final class Options {

        final ImageSource source;

        final ImageShape shape;

        Options(ImageSource source, ImageShape shape) {
            this.source = source;
            this.shape = shape;
        }
    }

    /** Shows an image greyed out, for what cannot be used now. */
    public static final ColorFilter DISABLED_FILTER = new ColorMatrixColorFilter(new float[] {
        0.2f, 0.4f, 0.1f, 0, 0, 0.2f, 0.4f, 0.1f, 0, 0, 0.2f, 0.4f, 0.1f, 0, 0, 0, 0, 0, 1, 0});

    public static Options createOptions(ImageSource source, ImageShape shape) {
        return new Options(source, shape);
    }

    /**
     * Loads the image of the address (a file path for FILE) into the view; a failed load leaves
     * the view as it is.
     */
    public void load(final String url, final ImageView view, final Options options) {
        new Thread(() -> {
            Bitmap bitmap = options.source == ImageSource.FILE ? ImageCache.load(url) : fetch(url);
            if (bitmap == null) {
                return;
            }
            if (options.source != ImageSource.FILE) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
            }
            Bitmap shaped = options.shape == ImageShape.Rect ? bitmap : shape(bitmap, options.shape);
            view.post(() -> view.setImageBitmap(shaped));
        }, "Thread_ImageManager").start();
    }

    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.error("image " + url + ": " + e);
            return null;
        }
    }

    private static Bitmap shape(Bitmap bitmap, ImageShape shape) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        if (shape == ImageShape.RoundRect) {
            new Canvas(out).drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), radius / 3f, radius / 3f, paint);
            return out;
        }
        new Canvas(out).drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, radius, paint);
        return out;
    }
}
