/*
 * Holds the server's count of today's remaining matches as plain fields with getters and setters
 * and no logic of its own. LoversRoomState keeps one final instance that its reset never replaces,
 * so these values carry over from room to room until they are set again.
 */
package com.velvario.westar.game.model.data.lovers;

/**
 * The matches left today, as the server counts them: an error code and text for the whole (0 =
 * searching is open), and for each kind of search its state (0 = open), its type (the icon of the
 * count) and the number left.
 */
public final class MatchingCount {

    /**
     * Starts at 0 before any server answer, which reads as searching open.
     */
    private int errorCode;

    /**
     * Null until setErrorText is first called.
     */
    private String errorText;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    /**
     * The random search's group. The condition, friend and daily groups below use the same state,
     * type and count fields, and all of them start at 0.
     */
    private byte randomState;

    private byte randomType;

    private int randomCount;

    public byte getRandomState() {
        return randomState;
    }

    public void setRandomState(byte state) {
        randomState = state;
    }

    public byte getRandomType() {
        return randomType;
    }

    public void setRandomType(byte type) {
        randomType = type;
    }

    public int getRandomCount() {
        return randomCount;
    }

    public void setRandomCount(int count) {
        randomCount = count;
    }

    private byte conditionState;

    private byte conditionType;

    private int conditionCount;

    public byte getConditionState() {
        return conditionState;
    }

    public void setConditionState(byte state) {
        conditionState = state;
    }

    public byte getConditionType() {
        return conditionType;
    }

    public void setConditionType(byte type) {
        conditionType = type;
    }

    public int getConditionCount() {
        return conditionCount;
    }

    public void setConditionCount(int count) {
        conditionCount = count;
    }

    private byte friendState;

    private byte friendType;

    private int friendCount;

    public byte getFriendState() {
        return friendState;
    }

    public void setFriendState(byte state) {
        friendState = state;
    }

    public byte getFriendType() {
        return friendType;
    }

    public void setFriendType(byte type) {
        friendType = type;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int count) {
        friendCount = count;
    }

    /**
     * The daily search's group. LoversManager's dailyMatching flag tells whether the search under
     * way is of this kind.
     */
    private byte dailyState;

    private byte dailyType;

    private int dailyCount;

    public byte getDailyState() {
        return dailyState;
    }

    public void setDailyState(byte state) {
        dailyState = state;
    }

    public byte getDailyType() {
        return dailyType;
    }

    public void setDailyType(byte type) {
        dailyType = type;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(int count) {
        dailyCount = count;
    }
}
