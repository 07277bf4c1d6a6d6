package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Applies the rewards of a claimed gift pack to the player.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(b group, b type, s id, i value) base items;
 * s m; m×(b group, b type, s id, i value) upgrade items.
 */
class AwardHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    AwardHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
        this.manager = manager;
    }

    @Override
    final void onReply(int code, ProtocolResponse response) {
        if (code == 0) {
            applyRewards(manager, response.getReader());
        }
    }
}
