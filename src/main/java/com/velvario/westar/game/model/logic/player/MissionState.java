package com.velvario.westar.game.model.logic.player;

/**
 * The mission icon's state: nothing new, a newly opened action, or an award to take.
 */
public enum MissionState {
    Normal,
    NewAction,
    NewAward
}
