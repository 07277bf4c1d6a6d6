package com.velvario.westar.game.model.core.player;

/**
 * An amount of money; its text is the number.
 */
public final class Money {

    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return String.valueOf(amount);
    }
}
