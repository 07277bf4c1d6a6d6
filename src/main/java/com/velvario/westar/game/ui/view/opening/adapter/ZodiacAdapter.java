/*
 * List adapter over a list of strings that draws each row as one white, centred text view and
 * reuses recycled rows.
 */
package com.velvario.westar.game.ui.view.opening.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of a pop-up list of names (zodiac signs): one centred line of text each.
 */
public class ZodiacAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Starts empty, so the list shows no rows before items are set.
     */
    private ArrayList<String> items = new ArrayList<String>();

    public ZodiacAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself and requests no redraw, so the caller refreshes the list view
     * after setting items.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        // A recycled row already has its style, so only a new row is styled here; convertView is
        // cast on the assumption that it is a row built by this method.
        if (row == null) {
            row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setTextColor(Color.WHITE);
            row.setTextSize(18);
            row.setPadding(0, 8, 0, 8);
        }
        // The text is set on every call, because a reused row still shows its old item.
        row.setText(items.get(position));
        return row;
    }
}
