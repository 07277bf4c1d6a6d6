package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills the info with today's hiring counts.
 * <p>
 * Reply: b code; str message; if code == 0: i employCount; i employedCount.
 */
final class TodayEmployHandler extends ReplyHandler<Object> {

    private final TodayEmployInfo info;

    TodayEmployHandler(GameDataManager manager, TodayEmployInfo info, SyncObject sync) {
        super(sync);
        this.info = info;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        info.employCount = reader.readInt();
        info.employedCount = reader.readInt();
    }
}
