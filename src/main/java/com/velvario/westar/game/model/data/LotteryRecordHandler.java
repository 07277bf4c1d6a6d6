package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.lottery.LotteryRecord;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Adds the player's lucky-wheel prizes to the list.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(l time, b group, b type, s id, i value).
 */
final class LotteryRecordHandler extends ReplyHandler<Object> {

    private final ArrayList<LotteryRecord> records;

    LotteryRecordHandler(GameDataManager manager, SyncObject sync, ArrayList<LotteryRecord> records) {
        super(sync);
        this.records = records;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        for (int n = reader.readShort(); n > 0; n--) {
            LotteryRecord record = new LotteryRecord();
            record.time = reader.readLong();
            record.item = readItem(reader);
            records.add(record);
        }
    }

    /**
     * Reads one item: b group, b type, s id, i value.
     */
    static SetItem readItem(SBMessage reader) {
        SetItem item = new SetItem();
        item.setGroup(SetGroup.fromValue(reader.readByte()));
        item.setType(SetType.fromValue(reader.readByte()));
        item.setId(reader.readShort());
        item.setValue(reader.readInt());
        return item;
    }
}
