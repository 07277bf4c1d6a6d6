package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills the info with today's hiring counts, rewards and hire.
 * <p>
 * Reply: b code; str message; if code == 0: i employCount; i employedCount; 3×(b type, i needed,
 * i reward) for the coin, love and diamond rows; l employId; l employEndTime; i loveCount;
 * i employLoveNeeded; i employLoveReward; b employLoveType; l serverTime (ms), which sets the
 * server clock.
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
        info.goldType = reader.readByte();
        info.goldNeeded = reader.readInt();
        info.goldReward = reader.readInt();
        info.loveType = reader.readByte();
        info.loveNeeded = reader.readInt();
        info.loveReward = reader.readInt();
        info.diamType = reader.readByte();
        info.diamNeeded = reader.readInt();
        info.diamReward = reader.readInt();
        info.employId = reader.readLong();
        info.employEndTime = reader.readLong();
        info.loveCount = reader.readInt();
        info.employLoveNeeded = reader.readInt();
        info.employLoveReward = reader.readInt();
        info.employLoveType = reader.readByte();
        TimeManager.getInstance().setServerTime(reader.readLong());
    }
}
