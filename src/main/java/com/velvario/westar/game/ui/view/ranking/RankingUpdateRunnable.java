package com.velvario.westar.game.ui.view.ranking;

import android.view.View;

import com.velvario.westar.game.model.data.ranking.RankingResult;

/**
 * Shows a ranking that has come in, on the UI thread: the lovers list on the lovers tab, with the
 * player's value, place and how near the top it is; otherwise the score or charm list with the
 * player's place and best value, and the city for the nearby ranking.
 */
final class RankingUpdateRunnable implements Runnable {

    private final TopMainView view;

    private final RankingResult result;

    RankingUpdateRunnable(TopMainView view, RankingResult result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public void run() {
        if (view.tabIndex == 2) {
            view.loveAdapter.setEntries(result.entries);
            view.loveValueText.setText(String.valueOf(result.highScore));
            view.progressLayout.setVisibility(result.rank > 0 ? View.VISIBLE : View.GONE);
            view.feelsLevelText.setText("No." + result.rank);
            int top = result.entries.isEmpty() ? 0 : result.entries.get(0).score;
            view.feelsProgressBar.setProgress(top > 0 ? result.highScore * 100 / top : 0);
        } else {
            view.scoreAdapter.setEntries(result.entries);
            view.rankingValueImage.setImageBitmap(view.digitFilter.render(String.valueOf(result.rank)));
            view.highScoreText.setText(String.valueOf(result.highScore));
            view.cityText.setText(result.cityName);
            view.cityText.setVisibility(view.rankingType == 2 ? View.VISIBLE : View.GONE);
        }
    }
}
