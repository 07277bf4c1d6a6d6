package com.velvario.westar.game.model.data.ranking;

import java.util.ArrayList;

/**
 * The ranking of one song, best first.
 */
public class SongRankingList extends ArrayList<RankingEntry> {
}
