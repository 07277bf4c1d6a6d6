package com.velvario.westar.game.model.logic.player;

/**
 * Whether the player has an event not yet looked at.
 */
public enum EventState {
    Normal,
    NewEvent
}
