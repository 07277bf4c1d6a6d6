package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The outcome of an action in the lovers room: data is {action id, feeling gained, power left}.
 * With reset, the player's power is set to what the server counts.
 * <p>
 * Reply: b code; str message; if code == 0: s actionId; i feels; i power.
 */
final class PlayerActionHandler extends ReplyHandler<Integer[]> {

    private final GameDataManager manager;

    private final boolean reset;

    PlayerActionHandler(GameDataManager manager, SyncObject<Integer[]> sync, boolean reset) {
        super(sync);
        this.manager = manager;
        this.reset = reset;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        Integer[] outcome = {(int) reader.readShort(), reader.readInt(), reader.readInt()};
        if (reset) {
            manager.getPlayerState().currentPower = outcome[2];
        }
        sync.data = outcome;
    }
}
