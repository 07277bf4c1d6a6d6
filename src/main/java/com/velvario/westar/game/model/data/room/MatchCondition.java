/*
 * Holds the partner filter of a conditional match, one field per criterion, with 0 standing for
 * any; RoomManager.Matching owns one instance of it. Only gender and the level pair have setters,
 * so star sign, region and the charm bounds always read 0.
 */
package com.velvario.westar.game.model.data.room;

/**
 * What a conditional match asks of the partner. 0 in a field means "any".
 */
public class MatchCondition {

    private byte gender;

    private byte starSign;

    private byte region;

    private int minLevel;

    private int maxLevel;

    private short minCharm;

    private short maxCharm;

    /** Back to "any" in every field. */
    public void reset() {
        gender = 0;
        starSign = 0;
        region = 0;
        minLevel = 0;
        maxLevel = 0;
        minCharm = 0;
        maxCharm = 0;
    }

    public void setGender(byte gender) {
        this.gender = gender;
    }

    /**
     * Sets both level bounds together and stores them as given.
     */
    public void setLevels(int minLevel, int maxLevel) {
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public byte getGender() {
        return gender;
    }

    public byte getStarSign() {
        return starSign;
    }

    public byte getRegion() {
        return region;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public short getMinCharm() {
        return minCharm;
    }

    public short getMaxCharm() {
        return maxCharm;
    }
}
