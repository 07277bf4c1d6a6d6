package com.velvario.westar.game.model.data;

/**
 * Today's hiring: how often the player hired others and how often others hired the player, the
 * daily rewards for being hired (coins, love, diamonds: each with its state, the hires it needs
 * and its amount), who hires the player now and until when, and the love that hire earned with
 * its own reward. A state is 0 while the reward can be taken, 1 once it was taken.
 */
public class TodayEmployInfo {

    public int employCount;

    public int employedCount;

    int goldType;

    int goldNeeded;

    int goldReward;

    int loveType;

    int loveNeeded;

    int loveReward;

    int diamType;

    int diamNeeded;

    int diamReward;

    long employId;

    long employEndTime;

    int loveCount;

    long employLoveNeeded;

    int employLoveReward;

    int employLoveType;

    /** The employed count: what the daily reward rows need. */
    public int getGold() {
        return employedCount;
    }

    public int getGoldType() {
        return goldType;
    }

    public int getGoldNeeded() {
        return goldNeeded;
    }

    public int getGoldReward() {
        return goldReward;
    }

    public int getLoveType() {
        return loveType;
    }

    public int getLoveNeeded() {
        return loveNeeded;
    }

    public int getLoveReward() {
        return loveReward;
    }

    public int getDiamType() {
        return diamType;
    }

    public int getDiamNeeded() {
        return diamNeeded;
    }

    public int getDiamReward() {
        return diamReward;
    }

    /** The player who hires the player now, 0 for nobody. */
    public long getEmployId() {
        return employId;
    }

    /** When that hire ends, in server time (ms). */
    public long getEmployEndTime() {
        return employEndTime;
    }

    /** The love that hire earned so far. */
    public int getLoveCount() {
        return loveCount;
    }

    public long getEmployLoveNeeded() {
        return employLoveNeeded;
    }

    public int getEmployLoveReward() {
        return employLoveReward;
    }

    public int getEmployLoveType() {
        return employLoveType;
    }
}
