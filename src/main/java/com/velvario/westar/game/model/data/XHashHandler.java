package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;

/**
 * Sets data to the player id of each SDK user code the server knows.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(str code, l playerId).
 */
final class XHashHandler extends ReplyHandler<HashMap<String, Long>> {

    XHashHandler(GameDataManager manager, SyncObject<HashMap<String, Long>> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        HashMap<String, Long> ids = new HashMap<String, Long>();
        for (int n = reader.readShort(); n > 0; n--) {
            ids.put(reader.readString(), reader.readLong());
        }
        sync.data = ids;
    }
}
