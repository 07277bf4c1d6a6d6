package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.model.core.player.MoneyType;

/**
 * What a purchase in the shop costs: the currency, and whether the player has enough of it.
 */
final class PurchaseState {

    final AvatarShopView host;

    MoneyType moneyType;

    boolean canAfford;

    PurchaseState(AvatarShopView host) {
        this.host = host;
    }
}
