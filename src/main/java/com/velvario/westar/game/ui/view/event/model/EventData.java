/*
 * Holds one event's fields, filled one by one through setters. A copy constructor copies all ten
 * fields so that a subclass such as LoversEvent can duplicate an event.
 */
package com.velvario.westar.game.ui.view.event.model;

/**
 * An event sent to the player (a request, a gift, a notice): who sent it, when, what it says and
 * its state (0 = not yet seen).
 */
public class EventData {

    /**
     * Zero until the server assigns an id. EventDialog reads 0 as not yet sent and stores the id
     * from the server's reply.
     */
    private long eventId;

    /**
     * Compared with the player's id to tell the player's own events from other players' events.
     */
    private long senderId;

    private String senderName;

    private String senderHead;

    private String title;

    private String content;

    private long time;

    /**
     * Holds an EventType value. EventDialog compares it with EventType.LoversUpdate to choose its
     * title and option.
     */
    private byte type;

    private byte state;

    /** The feels the event brought once answered (0 = none). */
    private int feelsValue;

    public EventData() {
    }

    /** A copy of the event. */
    protected EventData(EventData other) {
        // A field-by-field copy; the string fields share the same immutable objects as the source.
        eventId = other.eventId;
        senderId = other.senderId;
        senderName = other.senderName;
        senderHead = other.senderHead;
        title = other.title;
        content = other.content;
        time = other.time;
        type = other.type;
        state = other.state;
        feelsValue = other.feelsValue;
    }

    public int getFeelsValue() {
        return feelsValue;
    }

    /**
     * Set by EventDialog from the server's reply after a successful update.
     */
    public void setFeelsValue(int feelsValue) {
        this.feelsValue = feelsValue;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderHead(String senderHead) {
        this.senderHead = senderHead;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getContent() {
        return content;
    }

    public byte getType() {
        return type;
    }
}
