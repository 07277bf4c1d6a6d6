package com.velvario.westar.game.ui.view.ranking.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.ui.view.ranking.TopMainView;
import com.velvario.westar.uc.R;


/**
 * The rows of a lovers ranking: the player and the lover, each with head and add-friend button
 * (for one who is not a friend and not asked yet), and the couple's value: the love in mode 2
 * (all lovers), the week song score in mode 1 (the week's song). Heads and add buttons carry the
 * row's entry and report their clicks to the ranking screen.
 */
public class LoveAdapter extends RankingListAdapter {

    private final TopMainView view;

    private int mode = 2;

    public LoveAdapter(TopMainView view) {
        this.view = view;
    }

    /** Marks the row and shows the couple's names and value beside the avatars. */
    public void select(int position) {
        selected = position;
        RankingEntry entry = getEntry(position);
        view.leftNameText.setText(entry.name + " ♥ " + entry.partnerName);
        view.loveValueText.setText(String.valueOf(entry.score));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_main_love, parent, false);
        RankingEntry entry = getEntry(position);
        long self = GameDataManager.getInstance().getPlayerState().playerId;
        bindHead(row.findViewById(R.id.imageViewlefthead), entry, entry.gender == 1);
        bindHead(row.findViewById(R.id.imgvwrighthead), entry, entry.gender != 1);
        row.findViewById(R.id.imgvwrighthead).setVisibility(entry.partnerId != 0 ? View.VISIBLE : View.INVISIBLE);
        bindAdd(row.findViewById(R.id.imgvw_top_score_item_leftaddfriend), entry,
                entry.friendState == 0 && entry.userId != self);
        bindAdd(row.findViewById(R.id.imgvw_top_score_item_rightaddfriend), entry,
                entry.partnerFriendState == 0 && entry.partnerId != 0 && entry.partnerId != self);
        ((TextView) row.findViewById(R.id.txtvw_top_love_item_names)).setText(
                (position + 1) + ". " + entry.name + (entry.partnerId != 0 ? " ♥ " + entry.partnerName : ""));
        ((TextView) row.findViewById(R.id.txtvw_top_love_item_value)).setText(
                (mode == 1 ? "♪ " : "♥ ") + entry.score);
        row.setBackgroundColor(position == selected ? Color.argb(0x60, 0xFF, 0xFF, 0xFF) : Color.TRANSPARENT);
        return row;
    }

    private void bindHead(View head, RankingEntry entry, boolean man) {
        ((ImageView) head).setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(),
                man ? "default_userhead_man" : "default_userhead_woman"));
        head.setTag(entry);
        head.setOnClickListener(view);
    }

    private void bindAdd(View add, RankingEntry entry, boolean shown) {
        add.setTag(entry);
        add.setOnClickListener(view);
        add.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }
}
