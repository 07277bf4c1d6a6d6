/*
 * Lists dance songs in the selectable list, each row labelled with the "name" value from the
 * song's config.
 */
package com.velvario.westar.game.ui.view.dance.adapter;

import android.content.Context;

import com.velvario.westar.game.model.data.dance.DanceSong;
import com.velvario.westar.game.ui.view.widget.SelectableAdapter;

/**
 * The songs of the song select, by name.
 */
public final class SongListAdapter extends SelectableAdapter<DanceSong> {

    public SongListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String label(DanceSong song) {
        // Unlike the item list, selection adds no mark to this label.
        return song.config.get("name");
    }
}
