/*
 * Backs the chat list. Each stored string is parsed as HTML when its row is drawn, so the colour
 * tags that the room's tasks add show as coloured text.
 */
package com.velvario.westar.game.ui.view.dance.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The lines of the room's chat, each an HTML line (the speaker's colour, name and words).
 */
public final class ChatMessageAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Starts empty, so the count is zero before the first setMessages. A list passed in later is
     * kept by reference, not copied.
     */
    private ArrayList<String> messages = new ArrayList<String>();

    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(ArrayList<String> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a TextView; otherwise a new TextView is made.
        TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        line.setText(Html.fromHtml(messages.get(position), Html.FROM_HTML_MODE_LEGACY));
        return line;
    }
}
