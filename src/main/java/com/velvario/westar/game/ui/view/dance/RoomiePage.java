package com.velvario.westar.game.ui.view.dance;

/**
 * The pages of the roomie's side of the room, by their place in its flipper: the searches, the
 * matching under way, the roomie found.
 */
public enum RoomiePage {
    UNMATCHING,
    MATCHING,
    MATCHEND;

    public int getIndex() {
        return ordinal();
    }
}
