/*
 * Holds one kind of owned item, known by its group, type and item id. Equipments matches an entry
 * on those three and adds to its count, which is the only field that can change.
 */
package com.velvario.westar.game.model.data.person.avatar;

/**
 * One kind of owned item and how many of it the player has.
 */
public class Equipment {

    private final EquipmentGroup group;

    private final EquipmentType type;

    public final short itemId;

    public int count;

    public Equipment(EquipmentGroup group, EquipmentType type, short itemId, int count) {
        this.group = group;
        this.type = type;
        this.itemId = itemId;
        this.count = count;
    }

    public EquipmentGroup getGroup() {
        return group;
    }

    public EquipmentType getType() {
        return type;
    }

    @Override
    public String toString() {
        return group + "/" + type + "#" + itemId + "x" + count;
    }
}
