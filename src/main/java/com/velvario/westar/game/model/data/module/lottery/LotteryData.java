package com.velvario.westar.game.model.data.module.lottery;

/**
 * The lucky wheel's data, created on first use.
 */
public class LotteryData {
}
