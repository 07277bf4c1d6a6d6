package com.velvario.westar.game.model.data.lovers;

/**
 * One level of the feeling between lovers: its number and its name.
 */
public final class FeelsLevel {

    private final int level;

    private final String name;

    FeelsLevel(int level, String name) {
        this.level = level;
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}
