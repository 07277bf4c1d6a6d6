package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;

/**
 * Fills the map with the state of each of the player's tasks (task id to state).
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(l taskId, b state (0 open, 1 done)).
 */
final class TaskListHandler extends ReplyHandler<Object> {

    private final HashMap<Object, Object> tasks;

    TaskListHandler(GameDataManager manager, SyncObject sync, HashMap<Object, Object> tasks) {
        super(sync);
        this.tasks = tasks;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        for (int n = reader.readShort(); n > 0; n--) {
            tasks.put(reader.readLong(), reader.readByte());
        }
    }
}
