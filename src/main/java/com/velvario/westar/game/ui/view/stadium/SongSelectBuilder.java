package com.velvario.westar.game.ui.view.stadium;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;

import com.velvario.westar.engine.core.image.AsyncImageLoader;
import com.velvario.westar.uc.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the stadium's song select on the content layer. The view sets up none of its parts
 * itself: here it gets the stadium layout, each view field the layout's view whose id is the
 * field's name (or, for the controls it tells apart by id, that id), its gesture detector, image
 * loader, song adapter, stage lists and colour filters, and the reward buttons' clicks.
 */
public final class SongSelectBuilder {

    /** The fields whose views carry the ids the view's onClick compares. */
    private static final Map<String, String> IDS = new HashMap<String, String>();

    static {
        IDS.put("backButton", "btn_uistadium_lastui");
        IDS.put("rankingButton", "rank_image");
        IDS.put("leftArrowButton", "arrow_L");
        IDS.put("rightArrowButton", "arrow_r");
        IDS.put("refreshButton", "btn_stadium_challenge_page_downloadres");
    }

    private SongSelectBuilder() {
    }

    public static void open() {
        SongSelectView view = new SongSelectView();
        LayoutInflater.from(view.getContext()).inflate(R.layout.uiview_stadium, view, true);
        try {
            for (Field field : SongSelectView.class.getDeclaredFields()) {
                field.setAccessible(true);
                String name = IDS.containsKey(field.getName()) ? IDS.get(field.getName()) : field.getName();
                int id = view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
                if (View.class.isAssignableFrom(field.getType()) && id != 0) {
                    field.set(view, view.findViewById(id));
                } else if (field.getType() == GestureDetector.class) {
                    field.set(view, new GestureDetector(view.getContext(), view));
                } else if (field.getType() == AsyncImageLoader.class) {
                    field.set(view, new AsyncImageLoader());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        view.stageList = new ArrayList<StageItem>();
        view.stageItems = new ArrayList<StageItem>();
        view.songAdapter = new SongAdapter(view);
        view.stageGrid.setAdapter(view.songAdapter);
        view.dimFilter = new PorterDuffColorFilter(Color.argb(0xA0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        view.highlightFilter = new PorterDuffColorFilter(Color.argb(0x30, 0xFF, 0xFF, 0xFF), PorterDuff.Mode.SRC_ATOP);
        for (int id : new int[] {R.id.shopButton, R.id.workButton, R.id.rankButton, R.id.loveButton, R.id.unlockButton}) {
            view.findViewById(id).setOnClickListener(view);
        }
        // opened from the main scene, the stadium plays its music as its stages show
        view.autoStart = true;
        view.show(false);
    }
}
