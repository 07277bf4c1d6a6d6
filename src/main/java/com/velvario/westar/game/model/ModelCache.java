package com.velvario.westar.game.model;

import java.util.HashMap;

/**
 * Models built during a session (other players' persons and the like), kept by key so that a
 * screen does not build them twice. A new session starts with an empty cache.
 */
public final class ModelCache {

    private static final ModelCache instance = new ModelCache();

    private final HashMap<Object, Object> models = new HashMap<Object, Object>();

    private ModelCache() {
    }

    public static ModelCache getInstance() {
        return instance;
    }

    public static void clear() {
        synchronized (instance.models) {
            instance.models.clear();
        }
    }
}
