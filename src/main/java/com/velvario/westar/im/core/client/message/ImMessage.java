package com.velvario.westar.im.core.client.message;

/**
 * One IM message: what it says and what kind it is (a personal letter).
 */
public final class ImMessage {

    private final String content;

    public ImMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public MessageState getState() {
        return MessageState.MessageState_PersonalLetter;
    }
}
