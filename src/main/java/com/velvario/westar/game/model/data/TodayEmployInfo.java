package com.velvario.westar.game.model.data;

/**
 * Today's hiring: how often the player hired others and how often others hired the player.
 */
public class TodayEmployInfo {

    public int employCount;

    public int employedCount;
}
