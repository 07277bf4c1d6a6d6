package com.velvario.westar.game.model.data.shop;

/**
 * Where the avatar shop is opened from, for DialogManager.showShop; null opens it from the main
 * screen's way in.
 */
public final class ShopEntry {
}
