/*
 * A sideways-scrolling row that shows every adapter item at once, rebuilt in full whenever the
 * adapter reports a change. attachAdapter moves the data observer to the new adapter and fills the
 * row; each item's click listener reads the item click listener only at tap time.
 */
package com.velvario.westar.engine.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's items that scrolls sideways; a tap on an item reports its position to
 * the item click listener (with no AdapterView). The row is built anew whenever the adapter's
 * data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * HorizontalScrollView takes a single direct child, so all item views go into this row.
     */
    private final LinearLayout row;

    private ListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    /**
     * Unregistering first stops the old adapter's changes from refilling the row with the new
     * adapter.
     */
    public void attachAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each lambda keeps its own index, so the third item reports position 2.
            final int position = i;
            // Passing null as the convert view means no view is reused and each item view is built
            // anew.
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(v -> itemClickListener.onItemClick(null, v, position, adapter.getItemId(position)));
            row.addView(item);
        }
    }
}
