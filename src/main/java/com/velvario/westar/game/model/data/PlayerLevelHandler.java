package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;

/**
 * Puts the level of each asked player into the map.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(l playerId, s level).
 */
final class PlayerLevelHandler extends ReplyHandler<Object> {

    private final HashMap<Long, Short> levels;

    PlayerLevelHandler(GameDataManager manager, SyncObject sync, HashMap<Long, Short> levels) {
        super(sync);
        this.levels = levels;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        for (int n = reader.readShort(); n > 0; n--) {
            levels.put(reader.readLong(), reader.readShort());
        }
    }
}
