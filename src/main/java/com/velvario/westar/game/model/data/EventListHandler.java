package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.ui.view.event.model.EventData;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Adds the player's events to the list; data is how many of them are new.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(l eventId; l senderId; txt senderName; str senderHead; str title; str content; l time; b type; b state (0 = new)).
 */
final class EventListHandler extends ReplyHandler<Integer> {

    private final ArrayList<EventData> events;

    EventListHandler(GameDataManager manager, SyncObject<Integer> sync, ArrayList<EventData> events) {
        super(sync);
        this.events = events;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        int fresh = 0;
        for (int n = reader.readShort(); n > 0; n--) {
            EventData event = new EventData();
            readEvent(reader, event);
            if (event.getState() == 0) {
                fresh++;
            }
            events.add(event);
        }
        sync.data = fresh;
    }

    /**
     * Reads one event: l eventId; l senderId; txt senderName; str senderHead; str title; str content; l time; b type; b state (0 = new).
     */
    static void readEvent(SBMessage reader, EventData event) {
        event.setEventId(reader.readLong());
        event.setSenderId(reader.readLong());
        event.setSenderName(reader.readText());
        event.setSenderHead(reader.readString());
        event.setTitle(reader.readString());
        event.setContent(reader.readString());
        event.setTime(reader.readLong());
        event.setType(reader.readByte());
        event.setState(reader.readByte());
    }
}
