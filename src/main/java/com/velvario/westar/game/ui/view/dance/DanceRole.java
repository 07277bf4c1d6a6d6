package com.velvario.westar.game.ui.view.dance;

/**
 * A player's part in a lovers dance: the room's master chooses the song and stage, the tenant
 * follows.
 */
public enum DanceRole {
    TheOwner,
    Tenant
}
