package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The answer to leaving the lovers room; data is the reply code.
 * <p>
 * Reply: b code; str message.
 */
final class ExitRoomHandler extends ReplyHandler<Integer> {

    ExitRoomHandler(GameDataManager manager, SyncObject<Integer> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        sync.data = code;
    }
}
