package com.velvario.westar.engine.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.velvario.westar.engine.model.image.cache.ImageCache;
import com.velvario.westar.game.model.GamePaths;

/**
 * Loads image files off the UI thread. An image already in ImageCache comes back at once;
 * any other is read on a thread of its own and handed to the callback on the UI thread.
 */
public class AsyncImageLoader {

    /**
     * Gets an image that was not in the cache when it was asked for; the drawable is null when
     * the file cannot be read.
     */
    public interface ImageCallback {
        void imageLoaded(Drawable drawable, String url);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncImageLoader() {
    }

    /**
     * The image of the file when it is cached; otherwise null, and the callback gets it later.
     */
    public Drawable loadDrawable(final String url, final ImageCallback callback) {
        Bitmap cached = ImageCache.get(url);
        if (cached != null) {
            return new BitmapDrawable(GamePaths.getContext().getResources(), cached);
        }
        new Thread(() -> {
            Bitmap bitmap = ImageCache.load(url);
            handler.post(() -> callback.imageLoaded(bitmap == null ? null
                    : new BitmapDrawable(GamePaths.getContext().getResources(), bitmap), url));
        }, "image").start();
        return null;
    }
}
