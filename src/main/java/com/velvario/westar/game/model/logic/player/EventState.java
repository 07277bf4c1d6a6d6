package com.velvario.westar.game.model.logic.player;

/**
 * Whether the player has an event not yet looked at; the wire value (the ordinal) is also an
 * event's state (0 = not yet seen).
 */
public enum EventState {
    Normal,
    NewEvent;

    public int getValue() {
        return ordinal();
    }
}
