package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;

/**
 * Fills the map with the hire state of each asked player.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(l playerId, b state).
 */
final class EmployStateHandler extends ReplyHandler<Object> {

    private final HashMap<Long, Byte> states;

    EmployStateHandler(GameDataManager manager, SyncObject sync, HashMap<Long, Byte> states) {
        super(sync);
        this.states = states;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        for (int n = reader.readShort(); n > 0; n--) {
            states.put(reader.readLong(), reader.readByte());
        }
    }
}
