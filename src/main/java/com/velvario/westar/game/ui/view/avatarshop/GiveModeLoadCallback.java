package com.velvario.westar.game.ui.view.avatarshop;

/**
 * The items of the gifts for the partner are loaded.
 */
final class GiveModeLoadCallback extends AvatarLoadCallback {

    GiveModeLoadCallback(AvatarShopView view) {
        super(view);
    }
}
