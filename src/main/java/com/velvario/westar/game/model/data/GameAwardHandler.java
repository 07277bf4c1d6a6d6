package com.velvario.westar.game.model.data;

import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Applies the rewards of a stadium game award to the player.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(b group, b type, s id, i value) base items;
 * s m; m×(b group, b type, s id, i value) upgrade items.
 */
final class GameAwardHandler extends AwardHandler {

    GameAwardHandler(GameDataManager manager, SyncObject sync) {
        super(manager, sync);
    }
}
