/*
 * Lists dance stages in the selectable list, each row labelled with the stage config's "u3d_name"
 * value rather than a "name" value.
 */
package com.velvario.westar.game.ui.view.dance.adapter;

import android.content.Context;

import com.velvario.westar.game.model.data.play.DanceStage;
import com.velvario.westar.game.ui.view.widget.SelectableAdapter;

/**
 * The stages of the song select, by their scene.
 */
public final class StageListAdapter extends SelectableAdapter<DanceStage> {

    public StageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String label(DanceStage stage) {
        return stage.config.get("u3d_name");
    }
}
