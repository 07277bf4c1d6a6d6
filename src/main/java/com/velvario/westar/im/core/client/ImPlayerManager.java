package com.velvario.westar.im.core.client;

import com.velvario.westar.im.base.client.model.ImPlayer;

import java.util.HashMap;

/**
 * The players of the IM session, by player id.
 */
public final class ImPlayerManager {

    private final HashMap<Long, ImPlayer> players = new HashMap<Long, ImPlayer>();

    public HashMap<Long, ImPlayer> getPlayers() {
        return players;
    }
}
