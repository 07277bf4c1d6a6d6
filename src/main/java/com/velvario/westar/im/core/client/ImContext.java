package com.velvario.westar.im.core.client;

/**
 * The IM session of the signed-in player.
 */
public final class ImContext {

    private static final ImContext instance = new ImContext();

    public static ImContext getInstance() {
        return instance;
    }

    /**
     * Called when the player comes back from another activity.
     */
    public void refresh() {
    }
}
