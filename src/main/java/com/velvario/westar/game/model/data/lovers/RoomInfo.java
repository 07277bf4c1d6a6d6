/*
 * Holds one room's data as plain fields that server messages set one at a time.
 * LoversRoomState.reset replaces the whole object, so each new room starts from these defaults.
 * LoversManager reads timeToDo in isRoomMaster and writes it in setRoomMaster, and
 * getMatchingRanges returns the two card arrays as they are stored.
 */
package com.velvario.westar.game.model.data.lovers;

/**
 * The room the player is in: the roomie (id, sex, level, charm, name, photo, distance), the
 * dance state, whose turn it is to choose (timeToDo 1: the player leads the room), the last
 * heartbeat, the cards the room dances with, and whether the roomie is a friend (friendFlag 1)
 * or not yet (0).
 */
public final class RoomInfo {

    /**
     * Starts at 0 until set. Each roomie field has a setter, but only the id, name and photo have
     * getters.
     */
    private long roomieId;

    private byte roomieSex;

    private short roomieLevel;

    private int roomieCharm;

    /**
     * Name and photo start as empty strings rather than null, so a fresh room can be read before
     * the server fills them in.
     */
    private String roomieName = "";

    private byte danceState;

    private String roomiePhoto = "";

    private float distance;

    /**
     * Any value other than 1 makes isRoomMaster false, and setRoomMaster writes only 1 or 0.
     */
    private byte timeToDo;

    private long heartTime;

    /**
     * The counts are stored apart from the card arrays, and nothing here keeps a count equal to
     * its array's length.
     */
    private short packageCount;

    /**
     * Starts empty rather than null, so getMatchingRanges returns two arrays even in a new room.
     * The setter stores the array it is given, not a copy.
     */
    private short[] packageCards = new short[0];

    private short effectCount;

    private short[] effectCards = new short[0];

    /**
     * Starts at 0 after reset, so a new room's roomie is not yet a friend.
     */
    private byte friendFlag;

    public long getRoomieId() {
        return roomieId;
    }

    public void setRoomieId(long roomieId) {
        this.roomieId = roomieId;
    }

    public void setRoomieSex(byte roomieSex) {
        this.roomieSex = roomieSex;
    }

    public void setRoomieLevel(short roomieLevel) {
        this.roomieLevel = roomieLevel;
    }

    public void setRoomieCharm(int roomieCharm) {
        this.roomieCharm = roomieCharm;
    }

    public String getRoomieName() {
        return roomieName;
    }

    public void setRoomieName(String roomieName) {
        this.roomieName = roomieName;
    }

    public void setDanceState(byte danceState) {
        this.danceState = danceState;
    }

    public String getRoomiePhoto() {
        return roomiePhoto;
    }

    public void setRoomiePhoto(String roomiePhoto) {
        this.roomiePhoto = roomiePhoto;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public byte getTimeToDo() {
        return timeToDo;
    }

    public void setTimeToDo(byte timeToDo) {
        this.timeToDo = timeToDo;
    }

    public void setHeartTime(long heartTime) {
        this.heartTime = heartTime;
    }

    public void setPackageCount(short packageCount) {
        this.packageCount = packageCount;
    }

    public short[] getPackageCards() {
        return packageCards;
    }

    public void setPackageCards(short[] packageCards) {
        this.packageCards = packageCards;
    }

    public void setEffectCount(short effectCount) {
        this.effectCount = effectCount;
    }

    public short[] getEffectCards() {
        return effectCards;
    }

    public void setEffectCards(short[] effectCards) {
        this.effectCards = effectCards;
    }

    public byte getFriendFlag() {
        return friendFlag;
    }

    public void setFriendFlag(byte friendFlag) {
        this.friendFlag = friendFlag;
    }
}
