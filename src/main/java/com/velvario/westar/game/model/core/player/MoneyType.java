package com.velvario.westar.game.model.core.player;

/**
 * The game's three currencies: coins, love (hearts) and diamonds.
 */
public enum MoneyType {
    Money_Type_Coin,
    Money_Type_Lover,
    Money_Type_Diamond
}
