/*
 * Keeps the game service's views by name. Registering and looking up both lock the registry, so
 * different threads see one consistent map.
 */
package com.velvario.westar.game.ui.service;

import java.util.HashMap;

/**
 * The views registered with the game service, by name.
 */
public class ViewManager {

    public final Registry registry = new Registry();

    public static final class Registry {

        private final HashMap<String, Object> views = new HashMap<String, Object>();

        /**
         * A name already present is replaced by the new view.
         */
        public synchronized void register(String name, Object view) {
            views.put(name, view);
        }

        /**
         * Returns null for a name never registered.
         */
        public synchronized Object get(String name) {
            return views.get(name);
        }
    }
}
