/*
 * Holds the rows of a ranking list for the score and lovers adapters, which draw them. A position
 * indexes the entries list directly and also serves as the item id.
 */
package com.velvario.westar.game.ui.view.ranking.adapter;

import android.widget.BaseAdapter;

import com.velvario.westar.game.model.data.ranking.RankingEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a ranking list and the row the player selected (-1: none).
 */
abstract class RankingListAdapter extends BaseAdapter {

    private final ArrayList<RankingEntry> entries = new ArrayList<RankingEntry>();

    int selected = -1;

    /** Shows these entries, none selected. */
    public void setEntries(List<RankingEntry> list) {
        // Copies the given references into the adapter's own list, so later changes to the
        // caller's list do not show here. The selection is reset because an old position could now
        // point to another entry or lie past the end.
        entries.clear();
        entries.addAll(list);
        selected = -1;
        notifyDataSetChanged();
    }

    public RankingEntry getEntry(int position) {
        return entries.get(position);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
