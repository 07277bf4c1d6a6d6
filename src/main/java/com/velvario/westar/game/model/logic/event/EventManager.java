package com.velvario.westar.game.model.logic.event;

import com.velvario.westar.game.ui.view.event.data.CallInInfo;

import java.util.ArrayList;

/**
 * The events waiting for the player: every incoming call-in counts as one until the player looks
 * at the events, and waits in turn to be shown as a card on the main screen.
 */
public final class EventManager {

    private static final EventManager instance = new EventManager();

    private final ArrayList<CallInInfo> pending = new ArrayList<CallInInfo>();

    private final ArrayList<CallInInfo> unshown = new ArrayList<CallInInfo>();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return instance;
    }

    /**
     * A call-in reached the player.
     */
    public synchronized void receive(CallInInfo info) {
        pending.add(info);
        unshown.add(info);
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    /**
     * The player looked at the events: none waits any more.
     */
    public synchronized void clearPending() {
        pending.clear();
        unshown.clear();
    }

    /**
     * Takes the oldest call-in not yet shown, or null.
     */
    public synchronized CallInInfo pollCallIn() {
        return unshown.isEmpty() ? null : unshown.remove(0);
    }
}
