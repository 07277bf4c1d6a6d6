package com.velvario.westar.game.model.data.lovers;

/**
 * One level of the feeling between lovers: its number and its name, and what the lovers may do
 * once the feeling is full at it (option type 1: take a lover value, 2: ask to be lovers, 3: take
 * a prop card; 0: nothing) with the value or card id that comes with it.
 */
public final class FeelsLevel {

    private final int level;

    private final String name;

    private final int optionType;

    private final int rewardValue;

    FeelsLevel(int level, String name, int optionType, int rewardValue) {
        this.level = level;
        this.name = name;
        this.optionType = optionType;
        this.rewardValue = rewardValue;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getOptionType() {
        return optionType;
    }

    public int getRewardValue() {
        return rewardValue;
    }
}
