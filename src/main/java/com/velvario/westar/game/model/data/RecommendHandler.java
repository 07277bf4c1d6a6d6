package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Sets data to the friend the server suggests to pay for the player: {Long playerId, String name}.
 * <p>
 * Reply: b code; str message; if code == 0: l playerId; txt name.
 */
final class RecommendHandler extends ReplyHandler<Object[]> {

    RecommendHandler(GameDataManager manager, SyncObject<Object[]> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        sync.data = new Object[] {reader.readLong(), reader.readText()};
    }
}
