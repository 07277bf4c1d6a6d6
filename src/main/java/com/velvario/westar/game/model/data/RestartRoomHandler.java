package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Sets data to the lovers room's dance status after rejoining it (LoversRoomView reads the same
 * reply).
 * <p>
 * Reply: b code; str message; then, whatever the code: b color1; b color2; b danceStatus;
 * l heartTime; if danceStatus == 3: s song; s scene.
 */
final class RestartRoomHandler extends ReplyHandler<Object> {

    RestartRoomHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        SBMessage reader = response.getReader();
        reader.readByte();
        reader.readByte();
        sync.data = reader.readByte();
    }
}
