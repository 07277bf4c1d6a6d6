package com.velvario.westar.im.core.client;

import com.velvario.westar.im.core.client.listener.ImMessageListener;
import com.velvario.westar.im.core.client.message.ImMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM messages that reach the player: counts the unread ones and tells the listeners of each
 * message and of each change of the count.
 */
public final class MessageCenter {

    private final CopyOnWriteArrayList<ImMessageListener> listeners = new CopyOnWriteArrayList<ImMessageListener>();

    private int unread;

    /**
     * Adds the listener once; adding it again changes nothing.
     */
    public void addListener(ImMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ImMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized int getUnreadCount() {
        return unread;
    }

    /**
     * A message from the player uid arrived: it is unread until the player reads it.
     */
    public void receive(long uid, ImMessage message) {
        int count;
        synchronized (this) {
            count = ++unread;
        }
        for (ImMessageListener listener : listeners) {
            listener.onImMessage(uid, message);
            listener.onUnreadChanged(count);
        }
    }
}
