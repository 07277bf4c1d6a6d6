package com.velvario.westar.game.model.data.ranking;

import java.util.ArrayList;

/**
 * A ranking as the player sees it: the player's own place and best score, the city it covers and
 * its entries.
 */
public class RankingResult {

    public int rank;

    public int highScore;

    public String cityName;

    public final ArrayList<RankingEntry> entries = new ArrayList<RankingEntry>();
}
