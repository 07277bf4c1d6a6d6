package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Gives the player the id the server stored the committed state under.
 * <p>
 * Reply: b code; str message; if code == 0: l playerId.
 */
final class CommitNewRoleHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    CommitNewRoleHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
        this.manager = manager;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code == 0) {
            long playerId = response.getReader().readLong();
            manager.getPlayerState().playerId = playerId;
            manager.getPlayerState().getPerson().uid = playerId;
        }
    }
}
