package com.velvario.westar.game.model.network.sync;

import com.velvario.westar.game.model.network.request.NetworkManager;

/**
 * The game's link with the game server as a screen sees it.
 */
public final class NetworkSync {

    private NetworkSync() {
    }

    /**
     * Stops the exchange with the game server: the connection is dropped and the requests still
     * waiting for a reply fail at once. The next request connects again.
     */
    public static void stop() {
        NetworkManager.getInstance().close();
    }
}
