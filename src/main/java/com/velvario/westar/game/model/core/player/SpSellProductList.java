package com.velvario.westar.game.model.core.player;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatar items on special sale, filled by PromotionLoader.
 */
public final class SpSellProductList {

    public final List<SpSellProduct> products = new ArrayList<SpSellProduct>();

    /**
     * The special sale of this item, or null.
     */
    public SpSellProduct find(short avatarId) {
        for (SpSellProduct product : products) {
            if (product.avatarId == avatarId) {
                return product;
            }
        }
        return null;
    }
}
