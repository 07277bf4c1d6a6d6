package com.velvario.westar.game.model.core.player;

/**
 * A promotion of one avatar item.
 */
public abstract class Promotion {

    public short avatarId;
}
