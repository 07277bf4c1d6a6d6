package com.velvario.westar.game.model.core.player.item;

import java.util.ArrayList;

/**
 * The player's wish box: the avatar items the player wishes for.
 */
public final class AvatarBag {

    private final ArrayList<Short> wishes = new ArrayList<Short>();

    public synchronized boolean isInWishBox(short avatarId) {
        return wishes.contains(avatarId);
    }

    /**
     * Puts the item in the wish box; false when it was in it already.
     */
    public synchronized boolean addToWish(short avatarId) {
        if (wishes.contains(avatarId)) {
            return false;
        }
        return wishes.add(avatarId);
    }

    public synchronized void removeFromWish(short avatarId) {
        wishes.remove(Short.valueOf(avatarId));
    }
}
