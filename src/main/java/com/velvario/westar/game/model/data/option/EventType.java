package com.velvario.westar.game.model.data.option;

/**
 * The kind of a lovers event, by its wire value: a request to be lovers, or the lovers' update
 * of their feels level.
 */
public enum EventType {
    LoversRequest(3),
    LoversUpdate(4);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
