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

    /** A new session starts with no friends known. */
    public synchronized void clear() {
        friends.clear();
    }
}
