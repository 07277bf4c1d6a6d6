package com.velvario.westar.game.model.core.player;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotions of one kind, filled by PromotionLoader.
 */
public abstract class PromotionList<P extends Promotion> {

    public final List<P> products = new ArrayList<P>();

    /**
     * The promotion of this item, or null.
     */
    public P find(short avatarId) {
        for (P product : products) {
            if (product.avatarId == avatarId) {
                return product;
            }
        }
        return null;
    }
}
