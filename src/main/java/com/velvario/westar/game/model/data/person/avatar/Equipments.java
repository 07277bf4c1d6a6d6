package com.velvario.westar.game.model.data.person.avatar;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the player owns: clothes, NPCs and the like, one entry per kind.
 */
public class Equipments {

    private final ArrayList<Equipment> items = new ArrayList<Equipment>();

    public List<Equipment> getItems() {
        return items;
    }

    /**
     * Adds count to the entry of the same group, type and id, or adds a new entry.
     */
    public void add(EquipmentGroup group, EquipmentType type, short id, int count) {
        for (Equipment item : items) {
            if (item.getGroup() == group && item.getType() == type && item.itemId == id) {
                item.count += count;
                return;
            }
        }
        items.add(new Equipment(group, type, id, count));
    }

    /**
     * Whether the player owns at least one of the item.
     */
    public boolean contains(EquipmentGroup group, short id) {
        for (Equipment item : items) {
            if (item.getGroup() == group && item.itemId == id && item.count > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Equipments" + items;
    }
}
