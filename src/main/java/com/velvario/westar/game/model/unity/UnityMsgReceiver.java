package com.velvario.westar.game.model.unity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the messages the Unity player sends to Java and hands them to the listeners.
 */
public final class UnityMsgReceiver {

    /**
     * Told of each message from the Unity player.
     */
    public interface OnUnityMsgListener {

        void broadcastUnityMsg(String msg, byte[] data);

        void broadcastUnityMsg(String msg, String... params);
    }

    private static final UnityMsgReceiver instance = new UnityMsgReceiver();

    private final CopyOnWriteArrayList<OnUnityMsgListener> listeners = new CopyOnWriteArrayList<OnUnityMsgListener>();

    public static UnityMsgReceiver getInstance() {
        return instance;
    }

    public void addOnUnityMsgListener(OnUnityMsgListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeOnUnityMsgListener(OnUnityMsgListener listener) {
        listeners.remove(listener);
    }

    /**
     * Entry point of the Unity player for a message with text parameters.
     */
    public static void receive(String msg, String... params) {
        for (OnUnityMsgListener listener : instance.listeners) {
            listener.broadcastUnityMsg(msg, params);
        }
    }

    /**
     * Entry point of the Unity player for a message with a byte block.
     */
    public static void receiveBytes(String msg, byte[] data) {
        for (OnUnityMsgListener listener : instance.listeners) {
            listener.broadcastUnityMsg(msg, data);
        }
    }
}
