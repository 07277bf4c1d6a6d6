package com.velvario.westar.game.ui.view.avatarshop;

/**
 * The items of the player's shop are loaded.
 */
final class MyShopLoadCallback extends AvatarLoadCallback {

    MyShopLoadCallback(AvatarShopView view) {
        super(view);
    }
}
