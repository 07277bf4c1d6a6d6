package com.velvario.westar.game.model.data;

/**
 * The game server's clock: the device clock moved by the difference the server last reported.
 */
public final class TimeManager {

    private static final TimeManager instance = new TimeManager();

    private volatile long offset;

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        return instance;
    }

    /** The server's time now (ms). */
    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }

    /** The server reported this as its time now (ms). */
    void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }
}
