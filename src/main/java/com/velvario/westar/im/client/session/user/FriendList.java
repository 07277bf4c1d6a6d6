package com.velvario.westar.im.client.session.user;

import java.util.HashSet;

/**
 * The player ids of the signed-in player's IM friends that this session knows of.
 */
public final class FriendList {

    private final HashSet<Long> friends = new HashSet<Long>();

    public synchronized boolean isFriend(long playerId) {
        return friends.contains(playerId);
    }

    /** The player became a friend. */
    public synchronized void add(long playerId) {
        friends.add(playerId);
    }

    /** The friends the server lists for the session. */
    public synchronized void replaceWith(java.util.Collection<Long> playerIds) {
        friends.clear();
        friends.addAll(playerIds);
    }
}
