package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Tells whether the player is in a lovers room: code 0 means not, code 1 means in one, and then
 * data is the roomie's id. Both codes are a success (LoversRoomView reads the same reply).
 * <p>
 * Reply: b code; str message; if code == 1: l roomieId; b sex; s level; i charm; txt name;
 * b danceStatus; str photo; f distance; b timeToDo; l heartTime; s n; n×s card; s m; m×s effect;
 * b openedByFriend.
 */
final class QueryRoomHandler extends ReplyHandler<Object> {

    QueryRoomHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code == 1) {
            sync.data = response.getReader().readLong();
        }
        sync.setSuccess(code == 0 || code == 1);
    }
}
