package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * Shows the items and the player's money anew; on the UI thread.
 */
final class ShopRefreshRunnable implements Runnable {

    private final AvatarShopView view;

    ShopRefreshRunnable(AvatarShopView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.itemAdapter.notifyDataSetChanged();
        WeStarActivity.instance.statusBar.refresh();
    }
}
