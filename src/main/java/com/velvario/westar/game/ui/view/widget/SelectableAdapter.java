/*
 * Shows a list of entries as text rows, one row per entry, with the entry's text coming from the
 * subclass's label method. The row at selectedIndex gets a blue background and every other row a
 * grey one.
 */
package com.velvario.westar.game.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entries, each shown by its label, the one at selectedIndex marked.
 */
public abstract class SelectableAdapter<T> extends BaseAdapter {

    /** The entry chosen, -1 for none. */
    public int selectedIndex = -1;

    private final Context context;

    private List<T> data = new ArrayList<T>();

    protected SelectableAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list passed in rather than a copy, then tells any attached list view to redraw
     * with it.
     */
    public void setData(ArrayList<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** What the entry shows. */
    protected abstract String label(T entry);

    /**
     * The count, items and ids all come from the current list, and each id is simply the row's
     * position.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on each call and convertView is ignored. Because of this, a changed
        // selectedIndex shows only on the next redraw, such as after notifyDataSetChanged.
        TextView view = new TextView(context);
        view.setText(label(data.get(position)));
        view.setPadding(12, 12, 12, 12);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(position == selectedIndex ? Color.rgb(0x39, 0x49, 0xAB) : Color.rgb(0x42, 0x42, 0x42));
        return view;
    }
}
