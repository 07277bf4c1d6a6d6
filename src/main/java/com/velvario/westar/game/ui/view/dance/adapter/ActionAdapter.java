/*
 * Lists the action items in the shared selectable list, each row labelled with the action's name.
 */
package com.velvario.westar.game.ui.view.dance.adapter;

import android.content.Context;

import com.velvario.westar.game.model.data.lovers.ActionItem;
import com.velvario.westar.game.ui.view.widget.SelectableAdapter;

import java.util.ArrayList;

/**
 * The actions the player can show the roomie, by name.
 */
public final class ActionAdapter extends SelectableAdapter<ActionItem> {

    public ActionAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the whole list through the base adapter's setData.
     */
    public void setItems(ArrayList<ActionItem> items) {
        setData(items);
    }

    @Override
    protected String label(ActionItem action) {
        return action.name;
    }
}
