package com.velvario.westar.game.model.logic.event;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.logic.player.EventState;
import com.velvario.westar.game.ui.view.event.data.CallInInfo;
import com.velvario.westar.game.ui.view.event.model.EventData;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * The events waiting for the player: the new ones count until the player looks at the events (the
 * player's event state is NewEvent meanwhile), and each new invitation also waits in turn to be
 * shown as a call-in card on the main screen.
 */
public final class EventManager {

    /** The event type of an invitation, which calls the player in. */
    static final byte TYPE_INVITATION = 1;

    private static final EventManager instance = new EventManager();

    private int pending;

    private final ArrayList<CallInInfo> callIns = new ArrayList<CallInInfo>();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return instance;
    }

    /**
     * Reads the player's events from the game server, in place of those held before; blocks, so
     * not on the UI thread. A failed read leaves the events as they were.
     */
    public void load() {
        SyncObject<Integer> sync = new SyncObject<Integer>();
        ArrayList<EventData> events = GameDataManager.getInstance().fetchEventList(sync);
        if (!sync.isSuccess()) {
            Logger.error("event list failed: " + sync.getMessage());
            return;
        }
        clearPending();
        for (EventData event : events) {
            if (event.getState() != 0) {
                continue;
            }
            if (event.getType() == TYPE_INVITATION) {
                receive(new CallInInfo(event.getSenderId(), event.getSenderName(), event.getContent()));
            } else {
                synchronized (this) {
                    pending++;
                }
                GameDataManager.getInstance().getPlayerState().eventState = EventState.NewEvent;
            }
        }
    }

    /**
     * A call-in reached the player.
     */
    public synchronized void receive(CallInInfo info) {
        pending++;
        callIns.add(info);
        GameDataManager.getInstance().getPlayerState().eventState = EventState.NewEvent;
    }

    public synchronized int getPendingCount() {
        return pending;
    }

    /**
     * The player looked at the events: none waits any more.
     */
    public synchronized void clearPending() {
        pending = 0;
        callIns.clear();
    }

    /**
     * Takes the oldest call-in not yet shown, or null.
     */
    public synchronized CallInInfo pollCallIn() {
        return callIns.isEmpty() ? null : callIns.remove(0);
    }
}
