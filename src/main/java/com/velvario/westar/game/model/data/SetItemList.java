package com.velvario.westar.game.model.data;

import java.util.List;

/**
 * The items of one part of an update set.
 */
public class SetItemList {

    private final List<SetItem> items;

    public SetItemList(List<SetItem> items) {
        this.items = items;
    }

    public List<SetItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return String.valueOf(items);
    }
}
