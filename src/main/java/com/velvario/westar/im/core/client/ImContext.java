package com.velvario.westar.im.core.client;

/**
 * The IM session of the signed-in player.
 */
public final class ImContext {

    private static final ImContext instance = new ImContext();

    public static ImContext getInstance() {
        return instance;
    }

    private final ImUserManager userManager = new ImUserManager();

    private final ImPlayerManager playerManager = new ImPlayerManager();

    public ImUserManager getUserManager() {
        return userManager;
    }

    public ImPlayerManager getPlayerManager() {
        return playerManager;
    }

    /**
     * Called when the player comes back from another activity.
     */
    public void refresh() {
    }
}
