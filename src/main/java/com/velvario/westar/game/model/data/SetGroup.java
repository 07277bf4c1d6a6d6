package com.velvario.westar.game.model.data;

/**
 * The group of a set item, by its wire value.
 */
public enum SetGroup {
    SetGroup_OhterValue(0),
    SetGroup_Clothes(1),
    SetGroup_Card(2),
    SetGroup_Furniture(3),
    SetGroup_NPC(4),
    SetGroup_ResourcePack(5),
    SetGroup_CameraPose(6);

    private final int value;

    SetGroup(int value) {
        this.value = value;
    }

    /**
     * The group with this wire value, or null for an unknown value.
     */
    public static SetGroup fromValue(byte value) {
        for (SetGroup group : values()) {
            if (group.value == value) {
                return group;
            }
        }
        return null;
    }
}
