package com.velvario.westar.game.model.data.lovers;

/**
 * An action the player can show the roomie: its id, its name and the Unity animation it plays.
 */
public final class ActionItem {

    public final short actionId;

    public final String name;

    public final String animation;

    ActionItem(int actionId, String name, String animation) {
        this.actionId = (short) actionId;
        this.name = name;
        this.animation = animation;
    }
}
