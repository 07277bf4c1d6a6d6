/*
 * Builds a player title as two halves: a UIViewPersonHead on the left, and a column on the right
 * with a name text and the master icon. The head is public and the other two views are reached
 * through getters, so the owner fills in the person, the name and the master mark; this class
 * fills nothing in itself.
 */
package com.velvario.westar.game.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvario.westar.uc.R;

/**
 * A player's title in the lovers room: the head, the name beside it and the mark of the room's
 * master.
 */
public class UIViewPersonTitle extends LinearLayout {

    public final UIViewPersonHead head;

    private final TextView name;

    private final ImageView masterIcon;

    public UIViewPersonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        head = new UIViewPersonHead(context, null);
        // The head and the side column both have zero width with weight 1, so they split the
        // title's width equally.
        addView(head, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(VERTICAL);
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        // This name view is separate from the head's own name line, so each one is set on its own.
        side.addView(name);
        masterIcon = new ImageView(context);
        masterIcon.setImageResource(R.drawable.lovers_icon_master);
        // The master icon starts hidden; the owner shows it through getMasterIcon.
        masterIcon.setVisibility(View.GONE);
        side.addView(masterIcon);
        addView(side, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public TextView getNameView() {
        return name;
    }

    public View getMasterIcon() {
        return masterIcon;
    }
}
