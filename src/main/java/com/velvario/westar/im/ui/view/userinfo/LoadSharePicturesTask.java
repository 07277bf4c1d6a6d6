/*
 * Reads the player's photo URLs from the SDK on the calling thread, then hands the list to the
 * picture adapter on the UI thread.
 */
package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.im.ui.activity.UIIMActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fills the shared-picture strip with the player's pictures, on the UI thread.
 */
final class LoadSharePicturesTask implements Runnable {

    private final UserInfoView view;

    LoadSharePicturesTask(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        String[] photos = GameContext.GameSdk.getSDKApi().getPersional().getPhotos();
        ArrayList<String> urls = new ArrayList<String>();
        // Null photos give an empty strip instead of an error.
        if (photos != null) {
            urls.addAll(Arrays.asList(photos));
        }
        UIIMActivity.activity.runOnUiThread(() -> view.picAdapter.setPictures(urls));
    }
}
