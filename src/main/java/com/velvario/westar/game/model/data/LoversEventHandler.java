package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.ui.view.event.model.LoversEvent;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Sets data to the lovers-room request waiting for the player, with its gifts (LoversRoomView
 * reads the same reply).
 * <p>
 * Reply: b code; str message; if code == 0: l eventId; l senderId; txt senderName; str senderHead; str title; str content; l time; b type; b state (0 = new); b nItems; nItems×(b group, b type, s id, i value).
 */
final class LoversEventHandler extends ReplyHandler<LoversEvent> {

    LoversEventHandler(GameDataManager manager, SyncObject<LoversEvent> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        LoversEvent event = new LoversEvent();
        EventListHandler.readEvent(reader, event);
        event.setItemCount(reader.readByte());
        for (int i = 0; i < event.getItemCount(); i++) {
            event.getItems().add(LotteryRecordHandler.readItem(reader));
        }
        sync.data = event;
    }
}
