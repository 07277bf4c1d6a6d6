package com.velvario.westar.game.ui.view.ranking;

import android.widget.RadioGroup;

/**
 * The ranking type options (all, friends, nearby): the chosen one's place is the ranking type,
 * and the current tab loads again.
 */
final class RankingTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final TopMainView view;

    RankingTypeChangeListener(TopMainView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        view.rankingType = group.indexOfChild(group.findViewById(checkedId));
        view.refreshRanking();
    }
}
