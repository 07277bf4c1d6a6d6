package com.velvario.westar.game.model.core.player;

/**
 * An avatar item on discount: the factor its price takes in each currency.
 */
public final class SaleProduct {

    public short avatarId;

    /** What the discount saves, and its picture; the plain tables give neither. */
    public final Money amount = new Money();

    public String image;

    public final Discount coinDiscount = new Discount();

    public final Discount diamondDiscount = new Discount();

    public final Discount loverDiscount = new Discount();
}
