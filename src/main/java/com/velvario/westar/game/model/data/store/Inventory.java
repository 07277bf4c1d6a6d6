package com.velvario.westar.game.model.data.store;

/**
 * The player's bag, created with GameDataManager.
 */
public class Inventory {
}
