package com.velvario.westar.game.ui.view.avatarshop;

/**
 * The purchase the tutorial guides the player through; it buys as any purchase does.
 */
final class TutorialBuyTask extends BuyTask {

    TutorialBuyTask(AvatarShopAdapter adapter, ShopItem item) {
        super(adapter, item);
    }
}
