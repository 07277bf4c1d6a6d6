package com.velvario.westar.game.model.network.request;

import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * The game server calls a screen still waits for; a screen that goes gives them up.
 */
public final class RequestQueue {

    private static final ArrayList<SyncObject> waiting = new ArrayList<SyncObject>();

    private RequestQueue() {
    }

    public static synchronized void add(SyncObject sync) {
        waiting.add(sync);
    }

    public static synchronized void remove(SyncObject sync) {
        waiting.remove(sync);
    }

    /**
     * Each waiting caller stops waiting, with no result.
     */
    public static synchronized void cancelAll() {
        for (SyncObject sync : waiting) {
            sync.release();
        }
        waiting.clear();
    }
}
