package com.velvario.westar.game.model.data.person.avatar;

/**
 * The group of an owned item, by its wire value (the same values as SetGroup).
 */
public enum EquipmentGroup {
    EquipmentGroup_Clothes(1),
    EquipmentGroup_Card(2),
    EquipmentGroup_NPC(4);

    private final int value;

    EquipmentGroup(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The group with this wire value, or null for an unknown value.
     */
    public static EquipmentGroup fromValue(int value) {
        for (EquipmentGroup group : values()) {
            if (group.value == value) {
                return group;
            }
        }
        return null;
    }
}
