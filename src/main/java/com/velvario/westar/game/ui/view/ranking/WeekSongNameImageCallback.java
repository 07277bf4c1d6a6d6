/*
 * Works like the week song cover callback, but for the name image: the loader's drawable goes
 * directly onto that image view, whatever url it came from.
 */
package com.velvario.westar.game.ui.view.ranking;

import android.graphics.drawable.Drawable;

import com.velvario.westar.engine.core.image.AsyncImageLoader;

/**
 * Shows the week song's name image once it has loaded.
 */
final class WeekSongNameImageCallback implements AsyncImageLoader.ImageCallback {

    private final TopMainView view;

    WeekSongNameImageCallback(TopMainView view) {
        this.view = view;
    }

    @Override
    public void imageLoaded(Drawable drawable, String url) {
        view.weekSongNameImage.setImageDrawable(drawable);
    }
}
