package com.velvario.westar.game.ui.view.avatarshop;

/**
 * What the avatar shop is used for: buying for the player, editing the player's wish box, or
 * choosing gifts for the partner.
 */
public enum ShopMode {
    ShopMode_MyShop,
    ShopMode_MyWish,
    ShopMode_GiveMode
}
