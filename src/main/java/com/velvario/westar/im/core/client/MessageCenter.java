package com.velvario.westar.im.core.client;

import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.game.model.network.request.SyncReply;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.listener.ImMessageListener;
import com.velvario.westar.im.core.client.message.ImMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM messages that reach the player: counts the unread ones and tells the listeners of each
 * message and of each change of the count. Letters come as game server pushes (l fromId; str
 * content) and go out through the game server.
 */
public final class MessageCenter implements RequestListener {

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

    /** A new session: no message is unread. */
    synchronized void clearUnread() {
        unread = 0;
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

    /**
     * Sends a letter to the player of this id and blocks until the server took it. Request: l uid;
     * str content. Reply: b code; str message.
     */
    public void send(SyncObject sync, long uid, String content) {
        sync.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_SendImLetter);
        protocol.getBody().writeLong(uid);
        protocol.getBody().writeString(content);
        ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_SendImLetter);
        request.setHandler(new SyncReply(sync) {
        });
        NetworkManager.getInstance().send(protocol, request);
        while (sync.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        if (request == null && response.getProtocolId() == ProtocolId.ProtocolId_ImLetterNotify) {
            SBMessage reader = response.getReader();
            long uid = reader.readLong();
            receive(uid, new ImMessage(reader.readString()));
        }
    }

    @Override
    public void onRequestError(ProtocolRequest request) {
    }

    @Override
    public void onRequestTimeout(ProtocolRequest request) {
    }
}
