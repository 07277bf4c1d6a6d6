package com.velvario.westar.game.ui.view.ranking;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The charm of the players of one sex, among all players (ranking type 0) or the friends (1).
 */
final class CharmRankingLoader extends RankingLoader {

    private final PersonSex sex;

    private final int rankingType;

    CharmRankingLoader(TopMainView view, PersonSex sex, int rankingType) {
        super(view);
        this.sex = sex;
        this.rankingType = rankingType;
    }

    @Override
    void fetch(SyncObject sync, RankingResult result) {
        GameDataManager.fetchCharmRanking(sync, sex, rankingType, result);
    }
}
