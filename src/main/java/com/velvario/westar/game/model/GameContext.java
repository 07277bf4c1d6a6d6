package com.velvario.westar.game.model;

/**
 * The game's shared context: its texts.
 */
public final class GameContext {

    private GameContext() {
    }

    /**
     * The game's texts.
     */
    public static final class StringRes {

        private StringRes() {
        }

        public static String getUnknownText() {
            return "未知";
        }
    }
}
