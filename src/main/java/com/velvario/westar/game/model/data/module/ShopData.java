package com.velvario.westar.game.model.data.module;

/**
 * The item shop's data, created on first use.
 */
public class ShopData {

    /** The avatar item the shop points the player to with its arrow; 0 for none. */
    public short ownerId;
}
