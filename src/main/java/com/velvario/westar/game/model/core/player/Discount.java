package com.velvario.westar.game.model.core.player;

/**
 * A price factor: 1.0 is the full price, 0.8 takes 20 % off.
 */
public final class Discount {

    private float rate = 1.0F;

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
