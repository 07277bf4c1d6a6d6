package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.room.DanceScoreResult;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Sets data to the outcome of a lovers-room dance and applies its rewards to the player.
 * <p>
 * Reply: b code; str message; if code == 0: b status; i partnerScore; i feels; s n; n×(b group,
 * b type, s id, i value) base items; s m; m×(b group, b type, s id, i value) upgrade items.
 */
final class SubmitDanceScoresHandler extends ReplyHandler<DanceScoreResult> {

    private final GameDataManager manager;

    SubmitDanceScoresHandler(GameDataManager manager, SyncObject<DanceScoreResult> sync) {
        super(sync);
        this.manager = manager;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        DanceScoreResult result = new DanceScoreResult();
        result.status = reader.readByte();
        result.partnerScore = reader.readInt();
        result.feels = reader.readInt();
        applyRewards(manager, reader);
        sync.data = result;
    }
}
