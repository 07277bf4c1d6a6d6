package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;

/**
 * Puts the player's feeling (favourability) towards each friend into the map.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(l playerId, s feeling).
 */
final class FriendFeelingHandler extends ReplyHandler<Object> {

    private final HashMap<Long, Short> feelings;

    FriendFeelingHandler(GameDataManager manager, SyncObject sync, HashMap<Long, Short> feelings) {
        super(sync);
        this.feelings = feelings;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        for (int n = reader.readShort(); n > 0; n--) {
            feelings.put(reader.readLong(), reader.readShort());
        }
    }
}
