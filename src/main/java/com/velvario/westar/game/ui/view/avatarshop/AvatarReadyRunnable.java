package com.velvario.westar.game.ui.view.avatarshop;

/**
 * The Unity scene has built the avatars: the shop's tabs, items and buttons start; on the UI
 * thread.
 */
final class AvatarReadyRunnable implements Runnable {

    private final AvatarShopView view;

    AvatarReadyRunnable(AvatarShopView view) {
        this.view = view;
    }

    @Override
    public void run() {
        AvatarShopView.initShopViews(view);
    }
}
