/*
 * Serves the songs of the stage at the view's currentIndex, reading the view's stage list on each
 * call, so a change of currentIndex shows on the grid's next redraw. Every getView call builds a
 * new item and ignores convertView. The selected position is stored here and starts at 0, the
 * first song.
 */
package com.velvario.westar.game.ui.view.stadium;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvario.westar.engine.core.image.DisplayUtil;
import com.velvario.westar.engine.model.util.file.FileUtil;

/**
 * The songs of the song select's current stage, in one row of the grid: each its cover and name,
 * the selected one highlighted.
 */
final class SongAdapter extends BaseAdapter {

    private final SongSelectView view;

    private int selected;

    SongAdapter(SongSelectView view) {
        this.view = view;
    }

    @Override
    public int getCount() {
        // An index past the end of the stage list gives an empty grid rather than an exception.
        // For example, currentIndex 3 with three stages gives a count of 0.
        return view.currentIndex < view.stageItems.size() ? view.stageItems.get(view.currentIndex).songs.size() : 0;
    }

    SongItem getSong(int position) {
        // Expects currentIndex to be in range; getCount returns 0 otherwise, so the grid asks for
        // no positions then.
        return view.stageItems.get(view.currentIndex).songs.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    void select(int position) {
        selected = position;
    }

    int getSelectedPosition() {
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setBackgroundColor(position == selected ? Color.argb(0xC0, 0xFF, 0xB3, 0x00) : Color.argb(0x60, 0, 0, 0));
        SongItem song = getSong(position);
        ImageView cover = new ImageView(parent.getContext());
        cover.setImageBitmap(FileUtil.loadImage(song.coverRequest.path));
        // The cover is a square of 64 dp, converted to pixels for the screen's density.
        int size = DisplayUtil.dpToPx(parent.getContext(), 64);
        item.addView(cover, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(parent.getContext());
        name.setText(song.songData.get("name"));
        name.setTextColor(Color.WHITE);
        item.addView(name);
        return item;
    }
}
