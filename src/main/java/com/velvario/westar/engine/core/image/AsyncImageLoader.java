package com.velvario.westar.engine.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.velvario.westar.engine.model.common.image.ImageSource;
import com.velvario.westar.engine.model.image.cache.ImageCache;
import com.velvario.westar.game.model.GamePaths;

import java.util.List;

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

    /** Counts the cancelAll calls: a load started before the last one delivers nothing. */
    private volatile int generation;

    /**
     * Loads the image file of the path and hands it, with the id, to the listener on the UI
     * thread; a file that cannot be read delivers nothing. Only files are loaded here.
     */
    public void loadImage(final Integer id, ImageSource source, final String path, final ImageLoadListener listener) {
        final int started = generation;
        new Thread(() -> {
            Bitmap bitmap = ImageCache.load(path);
            handler.post(() -> {
                if (bitmap != null && started == generation) {
                    listener.onImageLoaded(id, new BitmapDrawable(GamePaths.getContext().getResources(), bitmap));
                }
            });
        }, "image").start();
    }

    public void loadImages(List<ImageRequest> requests, ImageLoadListener listener) {
        for (ImageRequest request : requests) {
            loadImage(request.id, request.source, request.path, listener);
        }
    }

    /** The loads started so far deliver nothing. */
    public void cancelAll() {
        generation++;
    }
}
