package com.velvario.westar.game.model.data;

/**
 * The screen the lovers room's events come back to: matching with the current condition, the
 * player's state after a purchase, a room reset, and the id of the room it shows.
 */
public interface DanceEventListener {

    void startMatching();

    void onRefreshSelf();

    long getRoomId();

    void onStatusReset();
}
