package com.velvario.westar.game.model.data.daily;

import com.velvario.westar.game.model.data.store.ConfigDatabase;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Today's daily match: the items it is played with, from the config table (column daily_item).
 */
public final class DailyManager {

    private static final DailyManager instance = new DailyManager();

    private final List<Short> items = new ArrayList<Short>();

    private DailyManager() {
    }

    public static DailyManager getInstance() {
        return instance;
    }

    /** Reads today's daily items; the waiter tells whether there are any. */
    public synchronized void query(SyncObject waiter) {
        items.clear();
        for (HashMap<String, String> row : ConfigDatabase.getInstance().table.getAll()) {
            if (row.get("daily_item") != null) {
                items.add(Short.valueOf(row.get("daily_item")));
            }
        }
        waiter.setSuccess(!items.isEmpty());
    }

    public synchronized List<Short> getDailyItems() {
        return new ArrayList<Short>(items);
    }

    /** The daily match is open while there are daily items. */
    public synchronized boolean isEnabled() {
        return !items.isEmpty();
    }
}
