package com.velvario.westar.engine.common.value;

/**
 * A running int total, such as a person's experience or charm.
 */
public final class IntCounter {

    private int value;

    public IntCounter(int value) {
        this.value = value;
    }

    public void add(int amount) {
        value += amount;
    }

    public void set(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
