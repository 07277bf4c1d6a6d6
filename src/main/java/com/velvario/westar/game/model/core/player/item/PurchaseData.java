package com.velvario.westar.game.model.core.player.item;

/**
 * What a purchase dialog hands back once the player has answered it.
 */
public abstract class PurchaseData {

    public abstract void onFinished();
}
