/*
 * Lists rows of the songs table for the ranking screen. The adapter only reads its public items
 * list and selectedIndex; it never fills or changes them itself. Each row shows the song's cover
 * and name, and positions serve as item ids.
 */
package com.velvario.westar.game.ui.view.ranking.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvario.westar.engine.model.image.cache.ImageCache;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.config.SongData;
import com.velvario.westar.uc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The songs of the score ranking (rows of the songs table), each with its cover and name; the
 * selected one is marked. No song is selected at first (selectedIndex -1).
 */
public class SongAdapter extends BaseAdapter {

    public final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    public int selectedIndex = -1;

    public SongAdapter() {
    }

    public HashMap<String, String> getSong(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one. Otherwise it inflates the song row
        // without attaching it, because the list attaches the returned view itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_main_song, parent, false);
        HashMap<String, String> song = getSong(position);
        String cover = SongData.getCover(song).replace("@2x", "").replace(".png", "@2x.png");
        ((ImageView) row.findViewById(R.id.imgvw_top_song_item_cover)).setImageBitmap(
                ImageCache.load(GamePaths.getResPath() + "/Images/" + cover));
        ((TextView) row.findViewById(R.id.txtvw_top_song_item_name)).setText(song.get("name"));
        // With selectedIndex at -1, no position matches, so every row keeps a transparent
        // background.
        row.setBackgroundColor(position == selectedIndex ? Color.argb(0xA0, 0xE0, 0x6C, 0xB0) : Color.TRANSPARENT);
        return row;
    }
}
