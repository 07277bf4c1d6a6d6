package com.velvario.westar.game.model.core.player;

/**
 * An avatar item on special sale, with its special price in coins or else in love.
 */
public final class SpSellProduct {

    public short avatarId;

    /** The special sale's pictures; the plain tables name none. */
    public String image;

    public String imageAlt;

    public final Money coinPrice = new Money();

    public final Money loverPrice = new Money();
}
