package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Sets data to what one top-up unit buys in diamonds on the player's pay channel.
 * <p>
 * Reply: b code; str message; if code == 0: i diamondsPerUnit.
 */
final class TopUpProfileHandler extends ReplyHandler<Integer> {

    TopUpProfileHandler(GameDataManager manager, SyncObject<Integer> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code == 0) {
            sync.data = response.getReader().readInt();
        }
    }
}
