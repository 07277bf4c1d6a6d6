package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Sets data to the lovers room's dance status after the change, and the player's dance status in
 * the room; set as the reply is read, before the pushes that follow it (both ready, the dance
 * begins).
 * <p>
 * Reply: b code; str message; if code == 0: b danceStatus.
 */
final class DanceStatusHandler extends ReplyHandler<Integer> {

    DanceStatusHandler(GameDataManager manager, SyncObject<Integer> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code == 0) {
            sync.data = (int) response.getReader().readByte();
            LoversManager.getInstance().getRoomState().setSelfDanceStatus(DanceStatus.fromValue(sync.data));
        }
    }
}
