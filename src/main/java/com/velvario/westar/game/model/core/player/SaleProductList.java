package com.velvario.westar.game.model.core.player;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatar items on discount, filled by PromotionLoader.
 */
public final class SaleProductList {

    public final List<SaleProduct> products = new ArrayList<SaleProduct>();

    /**
     * The discount of this item, or null.
     */
    public SaleProduct find(short avatarId) {
        for (SaleProduct product : products) {
            if (product.avatarId == avatarId) {
                return product;
            }
        }
        return null;
    }
}
