package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The answer to an invitation into a lovers room. An accepted invitation (accept 0 or 4) makes
 * the roomie a player to load: its id becomes data and joins the pending players.
 * <p>
 * Reply: b code; str message; if code == 0 and accept is 0 or 4: l roomieId.
 */
final class VerifyInviteHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    private final byte accept;

    VerifyInviteHandler(GameDataManager manager, SyncObject sync, byte accept) {
        super(sync);
        this.manager = manager;
        this.accept = accept;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code == 0 && (accept == 0 || accept == 4)) {
            long roomieId = response.getReader().readLong();
            sync.data = roomieId;
            manager.addPendingPlayer(roomieId);
        }
    }
}
