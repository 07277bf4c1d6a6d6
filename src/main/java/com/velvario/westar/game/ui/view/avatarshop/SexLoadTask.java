/*
 * Timer task that reloads the shop's items for one sex and then calls the callback. The callback
 * posts a refresh to the UI thread, so the lists redraw only after the reload has finished.
 */
package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.model.data.person.PersonSex;

import java.util.TimerTask;

/**
 * Loads the shop's items for one sex, then tells the callback.
 */
final class SexLoadTask extends TimerTask {

    private final AvatarShopView view;

    private final PersonSex sex;

    private final AvatarLoadCallback callback;

    SexLoadTask(AvatarShopView view, PersonSex sex, AvatarLoadCallback callback) {
        this.view = view;
        this.sex = sex;
        this.callback = callback;
    }

    @Override
    public void run() {
        AvatarShopView.reloadItems(view, sex);
        callback.onLoaded();
    }
}
