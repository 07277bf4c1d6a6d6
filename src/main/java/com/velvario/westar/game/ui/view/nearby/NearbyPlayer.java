package com.velvario.westar.game.ui.view.nearby;

/**
 * A player near the signed-in player.
 */
public class NearbyPlayer {

    public long playerId;

    public String name;

    public byte sex;

    public short level;

    /** Distance in metres. */
    public int distance;

    public String photo;
}
