package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.model.core.player.item.PurchaseData;

import java.util.List;

/**
 * The answer to the gift confirmation: confirmed gifts must be paid for (a shortfall asks to top
 * up); either way the purchase is finished.
 */
public final class GiftConfirmCallback {

    private final AvatarShopView view;

    public final List<ShopItem> items;

    private final PurchaseData purchaseData;

    GiftConfirmCallback(AvatarShopView view, List<ShopItem> items, PurchaseData purchaseData) {
        this.view = view;
        this.items = items;
        this.purchaseData = purchaseData;
    }

    public void onAnswer(boolean confirmed) {
        if (confirmed) {
            AvatarShopView.checkGiftFunds(view, items);
        }
        purchaseData.onFinished();
    }
}
