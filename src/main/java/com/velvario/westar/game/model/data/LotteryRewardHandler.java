package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.lottery.LotteryRecord;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Fills the record with the prize the wheel gave and gives it to the player.
 * <p>
 * Reply: b code; str message; if code == 0: l time; b group; b type; s id; i value.
 */
final class LotteryRewardHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    private final LotteryRecord record;

    LotteryRewardHandler(GameDataManager manager, SyncObject sync, LotteryRecord record) {
        super(sync);
        this.manager = manager;
        this.record = record;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        record.time = reader.readLong();
        record.item = LotteryRecordHandler.readItem(reader);
        ArrayList<SetItem> prize = new ArrayList<SetItem>();
        prize.add(record.item);
        manager.applyUpdateSet(new UpdateSet(prize, new ArrayList<SetItem>()),
                UpdateSetMode.UpdateSetMode_BaseDatas);
    }
}
