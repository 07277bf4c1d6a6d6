package com.velvario.westar.game.ui.view.event.model;

import com.velvario.westar.game.model.data.SetItem;

import java.util.ArrayList;

/**
 * A lovers-room request event, with the gifts that come with it.
 */
public class LoversEvent extends EventData {

    private int itemCount;

    private final ArrayList<SetItem> items = new ArrayList<SetItem>();

    public LoversEvent() {
    }

    /** A copy of the event and its gifts. */
    public LoversEvent(LoversEvent other) {
        super(other);
        itemCount = other.itemCount;
        items.addAll(other.items);
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public ArrayList<SetItem> getItems() {
        return items;
    }
}
