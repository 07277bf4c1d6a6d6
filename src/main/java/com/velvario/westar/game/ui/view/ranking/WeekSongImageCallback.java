/*
 * Receives the drawable from the async image loader and sets it straight on the view's week song
 * image; the url the image came from is not used.
 */
package com.velvario.westar.game.ui.view.ranking;

import android.graphics.drawable.Drawable;

import com.velvario.westar.engine.core.image.AsyncImageLoader;

/**
 * Shows the week song's cover once it has loaded.
 */
final class WeekSongImageCallback implements AsyncImageLoader.ImageCallback {

    private final TopMainView view;

    WeekSongImageCallback(TopMainView view) {
        this.view = view;
    }

    @Override
    public void imageLoaded(Drawable drawable, String url) {
        view.weekSongImage.setImageDrawable(drawable);
    }
}
