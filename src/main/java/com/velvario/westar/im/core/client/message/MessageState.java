package com.velvario.westar.im.core.client.message;

/**
 * The kind of an IM message.
 */
public enum MessageState {
    MessageState_PersonalLetter
}
