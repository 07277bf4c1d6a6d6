package com.velvario.westar.game.model.data.daily;

import com.velvario.westar.game.model.data.store.ConfigDatabase;
import com.velvario.westar.game.ui.view.daily.listener.DailyLoadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The daily items' config rows, loaded on demand: which unlock each item needs (column
 * daily_unlock).
 */
public final class DailyMatchHelper {

    private static final DailyMatchHelper instance = new DailyMatchHelper();

    /** item id -> the unlock it needs, for the items loaded so far */
    private static final Map<Short, Short> unlocks = new ConcurrentHashMap<Short, Short>();

    private DailyMatchHelper() {
    }

    public static DailyMatchHelper getInstance() {
        return instance;
    }

    public static boolean isAllLoaded(List<Short> items) {
        return items != null && unlocks.keySet().containsAll(items);
    }

    /** Loads the items' rows off the UI thread, then tells the listener. */
    public void load(final List<Short> items, final DailyLoadListener listener) {
        new Thread(() -> {
            for (Short item : items) {
                HashMap<String, String> row = ConfigDatabase.getInstance().table.queryRow(
                        new String[] {"daily_item"}, new String[] {String.valueOf(item)});
                if (row != null) {
                    unlocks.put(item, Short.valueOf(row.get("daily_unlock")));
                }
            }
            listener.onDailyLoaded();
        }, "DailyMatchLoad").start();
    }

    /** The unlock a loaded item needs, 0 for an item not loaded. */
    public static short getUnlockId(short item) {
        Short unlock = unlocks.get(item);
        return unlock == null ? 0 : unlock;
    }
}
