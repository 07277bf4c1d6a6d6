package com.velvario.westar.game.model.core.player;

/**
 * The avatar items on special sale.
 */
public final class SpSellProductList extends PromotionList<SpSellProduct> {
}
