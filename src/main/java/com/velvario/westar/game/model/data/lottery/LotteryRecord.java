package com.velvario.westar.game.model.data.lottery;

import com.velvario.westar.game.model.data.SetItem;

/**
 * One prize of the lucky wheel: when it was won and what it was.
 */
public class LotteryRecord {

    public long time;

    public SetItem item;
}
