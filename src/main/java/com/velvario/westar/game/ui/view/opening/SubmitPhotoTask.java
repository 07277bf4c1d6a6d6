package com.velvario.westar.game.ui.view.opening;

import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Runs off the UI thread when the screen shows: uploads the head the player has now (the default
 * head of the preselected sex, until a photo is picked) and, once it is stored, sends the basic
 * profile with it, so the new player has a head and a profile from the start.
 */
final class SubmitPhotoTask implements Runnable {

    private final OpeningView view;

    SubmitPhotoTask(OpeningView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.submitHeadPhoto()) {
            view.sendBasicUserInfo(new SyncObject<Object>(), new ArrayList<Byte>());
        }
    }
}
