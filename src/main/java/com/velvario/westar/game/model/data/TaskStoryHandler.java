package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills the result with the task the story goes on with and applies the task's rewards.
 * <p>
 * Reply: b code; str message; if code == 0: l nextTaskId (0 = the story ended); s n; n×(b group,
 * b type, s id, i value) base items; s m; m×(b group, b type, s id, i value) upgrade items.
 */
final class TaskStoryHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    private final TaskStoryResult result;

    TaskStoryHandler(GameDataManager manager, TaskStoryResult result, SyncObject sync) {
        super(sync);
        this.manager = manager;
        this.result = result;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        result.nextTaskId = reader.readLong();
        applyRewards(manager, reader);
    }
}
