package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Sets data to the friendship state with the roomie after the request or the answer (1 asked,
 * 2 friends).
 * <p>
 * Reply: b code; str message; if code == 0: b friendState.
 */
final class AddFriendInRoomHandler extends ReplyHandler<Integer> {

    AddFriendInRoomHandler(GameDataManager manager, SyncObject<Integer> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code == 0) {
            sync.data = (int) response.getReader().readByte();
        }
    }
}
