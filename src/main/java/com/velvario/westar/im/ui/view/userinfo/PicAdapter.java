/*
 * Backs the strip of shared pictures on the profile page, one cell per URL in order. While
 * editing, one more cell is counted past the last URL; getPictureUrl returns null for that
 * position, and getView turns it into a "+" cell instead of an image. setPictures and setEditable
 * both call notifyDataSetChanged, so the strip rebinds after either change. getPictures hands out
 * the adapter's own list, so a caller's edits to it show only at the next rebind.
 */
package com.velvario.westar.im.ui.view.userinfo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvario.westar.engine.model.common.image.ImageManager;
import com.velvario.westar.engine.model.common.image.ImageShape;
import com.velvario.westar.engine.model.common.image.ImageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared pictures of the profile page, one cell each; in edit mode a last "+" cell adds a
 * picture.
 */
final class PicAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Position i of the strip shows pictures.get(i); the list is filled only through setPictures.
     */
    private final ArrayList<String> pictures = new ArrayList<String>();

    private boolean editing;

    PicAdapter(Context context) {
        this.context = context;
    }

    void setPictures(List<String> urls) {
        // Clearing first makes this a full replacement, so URLs from an earlier call never stay
        // behind; urls must not be null.
        pictures.clear();
        pictures.addAll(urls);
        notifyDataSetChanged();
    }

    ArrayList<String> getPictures() {
        return pictures;
    }

    void setEditable(boolean editable) {
        editing = editable;
        notifyDataSetChanged();
    }

    boolean isEditing() {
        return editing;
    }

    /**
     * The address of the picture in the cell; null for the "+" cell.
     */
    String getPictureUrl(int position) {
        // Any position at or past the list's end is the "+" cell; with three pictures in edit
        // mode, getCount is 4 and position 3 returns null.
        return position < pictures.size() ? pictures.get(position) : null;
    }

    @Override
    public int getCount() {
        return pictures.size() + (editing ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return getPictureUrl(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position alone, so ids move when a picture is added or removed before that
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A 72 dp square converted to pixels, so with density 2.0 each cell is 144 px on a side.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // The margins are raw pixels and, unlike the cell size, are not scaled by density.
        params.setMargins(4, 4, 4, 4);
        String url = getPictureUrl(position);
        // convertView is never reused, so every call builds a new cell view.
        if (url == null) {
            TextView add = new TextView(context);
            add.setLayoutParams(params);
            add.setGravity(Gravity.CENTER);
            add.setText("+");
            add.setTextSize(32);
            add.setTextColor(Color.WHITE);
            add.setBackgroundColor(Color.DKGRAY);
            return add;
        }
        ImageView picture = new ImageView(context);
        picture.setLayoutParams(params);
        picture.setBackgroundColor(Color.GRAY);
        // ImageManager fills the view from the URL as a small, round image; the gray background
        // shows until then.
        ImageManager.getInstance().load(url, picture,
                ImageManager.createOptions(ImageSource.THRIDPARTY_IMAGE_SMALL, ImageShape.Round));
        return picture;
    }
}
