package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The answer to a gift: data is {item id, sender id}; an accepted gift goes to the player.
 * <p>
 * Reply: b code; str message; if code == 0: l itemId; l senderId; s n; n×(b group, b type, s id,
 * i value) base items; s m; m×(b group, b type, s id, i value) upgrade items (empty when the gift
 * was refused).
 */
final class AcceptGoodsHandler extends ReplyHandler<Long[]> {

    private final GameDataManager manager;

    AcceptGoodsHandler(GameDataManager manager, SyncObject<Long[]> sync) {
        super(sync);
        this.manager = manager;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        sync.data = new Long[] {reader.readLong(), reader.readLong()};
        applyRewards(manager, reader);
    }
}
