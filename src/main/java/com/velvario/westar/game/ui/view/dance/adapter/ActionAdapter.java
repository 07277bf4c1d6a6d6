package com.velvario.westar.game.ui.view.dance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvario.westar.game.model.data.lovers.ActionItem;

import java.util.ArrayList;

/**
 * The actions the player can show the roomie, one named button each.
 */
public final class ActionAdapter extends BaseAdapter {

    private final Context context;

    private ArrayList<ActionItem> items = new ArrayList<ActionItem>();

    public ActionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<ActionItem> items) {
        this.items = items;
        notifyDataSetChanged();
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
        return items.get(position).actionId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView button = new TextView(context);
        button.setText(items.get(position).name);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(0x26, 0xA6, 0x9A));
        button.setPadding(16, 8, 16, 8);
        return button;
    }
}
