package com.velvario.westar.game.ui.view.concert;

/**
 * The state a concert starts in.
 */
public enum InDanceState {
    /** The countdown before the song is running. */
    InDanceState_CreateCD_RUNNING
}
