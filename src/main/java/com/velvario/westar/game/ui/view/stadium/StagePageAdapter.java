/*
 * Backs the stage gallery with pages of stage icons. Each page is a list of stages, and getView
 * lays them out in a row. Each icon's tag is the stage's index across all pages, and the view
 * reads that tag in its click handler and compares it with its currentIndex.
 */
package com.velvario.westar.game.ui.view.stadium;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvario.westar.engine.core.image.DisplayUtil;
import com.velvario.westar.uc.R;

import java.util.LinkedList;

/**
 * The pages of the song select's stage gallery: each a row of stage icons tagged with the
 * stage's index, whose clicks go to the view. The current stage's icon shows its NPC; a locked
 * stage's icon is dark.
 */
final class StagePageAdapter extends BaseAdapter {

    private final SongSelectView view;

    private final LinkedList<LinkedList<StageItem>> pages;

    StagePageAdapter(SongSelectView view, LinkedList<LinkedList<StageItem>> pages) {
        this.view = view;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new page on every call and ignores convertView, so each page shows the current
     * currentIndex and lock states at the moment it is drawn.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout page = new LinearLayout(parent.getContext());
        int size = DisplayUtil.dpToPx(parent.getContext(), 48);
        LinkedList<StageItem> stages = pages.get(position);
        for (int i = 0; i < stages.size(); i++) {
            StageItem stage = stages.get(i);
            // The overall index assumes every earlier page holds six stages. For example, page 2,
            // slot 3 gives 2 * 6 + 3 = 15.
            int index = position * 6 + i;
            ImageView icon = new ImageView(parent.getContext());
            // All icons share one id, so the click handler can tell them apart only by their tag.
            icon.setId(R.id.imgvw_uistadium_navbar_icon);
            icon.setTag(index);
            icon.setOnClickListener(view);
            // A stage is dark only if it is locked and its lock is shown. A locked stage with
            // showLock false gets the light colour like an owned one.
            icon.setBackgroundColor(!stage.unlocked && stage.showLock ? Color.rgb(0x45, 0x45, 0x45) : Color.rgb(0xCE, 0x93, 0xD8));
            if (index == view.currentIndex) {
                // Only the icon of the current stage gets an image. The others show just their
                // background colour, and a null npcIcon leaves the icon empty.
                icon.setImageBitmap(stage.npcIcon);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // These margins are in pixels, while the icon size above is converted from 48 dp.
            params.setMargins(4, 0, 4, 0);
            page.addView(icon, params);
        }
        page.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }
}
