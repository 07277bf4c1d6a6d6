package com.velvario.westar.game.model.data.lovers;

/**
 * How many more times the player may ask the roomie to be friends in this room.
 */
public final class AddFriendInfo {

    /** The asks a room allows. */
    static final int ASKS_PER_ROOM = 3;

    private int remaining = ASKS_PER_ROOM;

    public synchronized int getRemaining() {
        return remaining;
    }

    /** One ask was sent. */
    public synchronized void use() {
        if (remaining > 0) {
            remaining--;
        }
    }
}
