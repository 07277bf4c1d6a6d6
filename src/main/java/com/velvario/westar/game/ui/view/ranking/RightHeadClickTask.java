package com.velvario.westar.game.ui.view.ranking;

import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.ui.activity.WeStarActivity;

import java.util.TimerTask;

/**
 * Looks up the user behind a lovers row's partner, off the UI thread, and shows the user's card.
 */
final class RightHeadClickTask extends TimerTask {

    private final TopMainView view;

    private final RankingEntry entry;

    RightHeadClickTask(TopMainView view, RankingEntry entry) {
        this.view = view;
        this.entry = entry;
    }

    @Override
    public void run() {
        view.currentUser = view.findUser(entry.partnerId);
        WeStarActivity.instance.runOnUiThread(view::showRightUserInfo);
    }
}
