package com.velvario.westar.im.core.client.listener;

import com.velvario.westar.im.core.client.message.ImMessage;

/**
 * Told of each message that arrives and of each change of the unread count.
 */
public interface ImMessageListener {

    void onImMessage(long uid, ImMessage message);

    /** A listener that shows no count leaves this out. */
    default void onUnreadChanged(int count) {
    }
}
