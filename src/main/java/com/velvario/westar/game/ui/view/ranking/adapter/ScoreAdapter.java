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
 * The rows of a score or charm ranking: place, head, name and level, value (the distance on the
 * nearby ranking) and, for a player who is not a friend and not asked yet, an add-friend button.
 * Head and add button carry the row's entry and report their clicks to the ranking screen.
 */
public class ScoreAdapter extends RankingListAdapter {

    private final TopMainView view;

    public ScoreAdapter(TopMainView view) {
        this.view = view;
    }

    /** Marks the row and shows its player's name and value beside the avatar. */
    public void select(int position) {
        selected = position;
        RankingEntry entry = getEntry(position);
        view.scoreText.setText(entry.name + "  " + entry.score);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_main_score, parent, false);
        RankingEntry entry = getEntry(position);
        ((ImageView) row.findViewById(R.id.imgvw_top_score_item_rank)).setImageBitmap(
                view.digitFilter.render(String.valueOf(position + 1)));
        ImageView head = (ImageView) row.findViewById(R.id.imgvw_top_score_item_head);
        head.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(),
                entry.gender == 1 ? "default_userhead_man" : "default_userhead_woman"));
        head.setTag(entry);
        head.setOnClickListener(view);
        ((TextView) row.findViewById(R.id.txtvw_top_score_item_name)).setText(entry.name + "  LV" + entry.level);
        ((TextView) row.findViewById(R.id.txtvw_top_score_item_value)).setText(
                view.rankingType == 2 ? entry.distance + "m" : String.valueOf(entry.score));
        View add = row.findViewById(R.id.imgvw_top_score_item_addfriend);
        add.setTag(entry);
        add.setOnClickListener(view);
        add.setVisibility(entry.friendState == 0
                && entry.userId != GameDataManager.getInstance().getPlayerState().playerId ? View.VISIBLE : View.INVISIBLE);
        row.setBackgroundColor(position == selected ? Color.argb(0x60, 0xFF, 0xFF, 0xFF) : Color.TRANSPARENT);
        return row;
    }
}
