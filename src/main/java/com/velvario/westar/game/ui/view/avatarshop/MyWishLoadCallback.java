package com.velvario.westar.game.ui.view.avatarshop;

/**
 * The items of the wish box editing are loaded.
 */
final class MyWishLoadCallback extends AvatarLoadCallback {

    MyWishLoadCallback(AvatarShopView view) {
        super(view);
    }
}
