package com.velvario.westar.game.model.data.module;

/**
 * The item shop's data, created on first use.
 */
public class ShopData {
}
