/*
 * Lists the song entries the player may pick, labelling each with its configured name.
 */
package com.velvario.westar.game.ui.view.dance.adapter;

import android.content.Context;

import com.velvario.westar.game.ui.view.prop.SongEntry;
import com.velvario.westar.game.ui.view.widget.SelectableAdapter;

/**
 * The items the player may dance with, by name.
 */
public final class SongItemAdapter extends SelectableAdapter<SongEntry> {

    public SongItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected String label(SongEntry item) {
        // A selected entry's label starts with a check mark and a space.
        return (item.selected ? "✓ " : "") + item.config.get("name");
    }
}
