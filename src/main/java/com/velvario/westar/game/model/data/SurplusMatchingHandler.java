package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Sets data to how many conditional matches the player has left today (LoversRoomView reads the
 * same reply).
 * <p>
 * Reply: b code; str message; then, whatever the code: b randomState; b randomType; i randomCount;
 * b conditionState; b conditionType; i conditionCount; b friendState; b friendType;
 * i friendCount; b unused; i unused; b dailyState; b dailyType; i dailyCount.
 */
final class SurplusMatchingHandler extends ReplyHandler<Integer> {

    SurplusMatchingHandler(GameDataManager manager, SyncObject<Integer> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        SBMessage reader = response.getReader();
        reader.readByte();
        reader.readByte();
        reader.readInt();
        reader.readByte();
        reader.readByte();
        sync.data = reader.readInt();
    }
}
