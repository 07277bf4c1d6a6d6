package com.velvario.westar.game.ui.view.avatarshop;

/**
 * Told when the items of a shop mode are loaded: the shop shows them.
 */
abstract class AvatarLoadCallback {

    private final AvatarShopView view;

    AvatarLoadCallback(AvatarShopView view) {
        this.view = view;
    }

    void onLoaded() {
        view.postRefresh();
    }
}
