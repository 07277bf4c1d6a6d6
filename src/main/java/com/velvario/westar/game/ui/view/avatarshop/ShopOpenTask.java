package com.velvario.westar.game.ui.view.avatarshop;

import java.util.TimerTask;

/**
 * Once the shop shows, it shows the player's items and money anew.
 */
final class ShopOpenTask extends TimerTask {

    private final AvatarShopView view;

    ShopOpenTask(AvatarShopView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.postRefresh();
    }
}
