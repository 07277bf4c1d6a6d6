package com.velvario.westar.game.model.core.player;

/**
 * The avatar items on discount.
 */
public final class SaleProductList extends PromotionList<SaleProduct> {
}
