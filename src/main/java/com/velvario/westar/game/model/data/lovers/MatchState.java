package com.velvario.westar.game.model.data.lovers;

/**
 * Where the player is in finding a roomie: not searching, matching, inviting a friend, or in a
 * room with a roomie.
 */
public enum MatchState {
    Null,
    WaitingForMatching,
    WaitingForInvite,
    Normal
}
