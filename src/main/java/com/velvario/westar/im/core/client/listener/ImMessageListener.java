package com.velvario.westar.im.core.client.listener;

import com.velvario.westar.im.core.client.message.ImMessage;

/**
 * Told of each message that arrives and of each change of the unread count.
 */
public interface ImMessageListener {

    void onImMessage(long uid, ImMessage message);

    void onUnreadChanged(int count);
}
