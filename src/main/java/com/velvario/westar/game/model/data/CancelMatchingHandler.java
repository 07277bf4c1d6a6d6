package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The answer to cancelling the partner search; data is the reply code.
 * <p>
 * Reply: b code; str message.
 */
final class CancelMatchingHandler extends ReplyHandler<Integer> {

    CancelMatchingHandler(GameDataManager manager, SyncObject<Integer> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        sync.data = code;
    }
}
