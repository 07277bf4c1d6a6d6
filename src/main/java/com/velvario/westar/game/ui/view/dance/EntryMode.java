package com.velvario.westar.game.ui.view.dance;

/**
 * How the lovers room is entered: from the main scene, back from a lovers dance (the room kept,
 * or gone while the player was offline), to invite a friend, after accepting an invitation, or
 * back after the connection was lost.
 */
public enum EntryMode {
    Normal,
    DanceBack,
    DanceBackOffline,
    Invite,
    ConfirmInvite,
    Offline
}
