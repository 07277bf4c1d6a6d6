package com.velvario.westar.game.model.data;

import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Applies the rewards of an exchange of gold and love (the price comes as negative items) to the player.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(b group, b type, s id, i value) base items;
 * s m; m×(b group, b type, s id, i value) upgrade items.
 */
final class ExchangeGoldHandler extends AwardHandler {

    ExchangeGoldHandler(GameDataManager manager, SyncObject sync) {
        super(manager, sync);
    }
}
