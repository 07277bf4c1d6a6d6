package com.velvario.westar.game.model.data;

import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Builds the player's state from the server's player data, as PlayerDataHandler does (the two
 * requests send the same id and get the same reply).
 * <p>
 * Reply: as PlayerDataHandler.
 */
final class FullPlayerDataHandler extends PlayerDataHandler {

    FullPlayerDataHandler(GameDataManager manager, SyncObject sync) {
        super(manager, sync);
    }
}
