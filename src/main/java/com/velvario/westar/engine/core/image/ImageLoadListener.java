package com.velvario.westar.engine.core.image;

import android.graphics.drawable.Drawable;

/**
 * Gets the images AsyncImageLoader loaded, on the UI thread, by the id they were asked for with.
 */
public interface ImageLoadListener {

    void onImageLoaded(Integer id, Drawable drawable);
}
