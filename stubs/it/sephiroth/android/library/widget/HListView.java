package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.velvario.westar.engine.ui.view.HorizontalListView;

/**
 * Stand-in for HListView of the sephiroth horizontal list view library, which no registry here
 * serves: a row of the adapter's items that scrolls sideways (the game's HorizontalListView), a
 * tap on an item going to the item click listener with this list.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final HorizontalListView row;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new HorizontalListView(context, null);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        row.attachAdapter(adapter);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        row.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(this, view, position, id));
    }
}
