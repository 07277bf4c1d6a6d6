package com.velvario.westar.game.ui.view.stadium;

import com.velvario.westar.game.model.data.play.SongDifficult;
import com.velvario.westar.game.model.data.result.StageResult;
import com.velvario.westar.game.model.data.score.SongRecord;

/**
 * Gives the song select's stages what the server reported (owned or locked, the song records),
 * then, once the stages are shown, shows them anew with the player's selection kept; runs on
 * the UI thread.
 */
final class ResultUiTask implements Runnable {

    private final SongSelectView view;

    private final StageResult result;

    ResultUiTask(SongSelectView view, StageResult result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public void run() {
        for (StageItem stage : view.stageItems) {
            stage.unlocked = result.stages.containsKey(stage.stageId);
            for (SongItem song : stage.songs) {
                SongRecord record = result.records.get(song.songId);
                song.cleared = record != null;
                if (record == null) {
                    continue;
                }
                song.clearedDifficulty = record.getDifficulty();
                if (record.getDifficulty() == SongDifficult.SongDifficult_Easy) {
                    song.easyLevel = record.getGrade();
                } else if (record.getDifficulty() == SongDifficult.SongDifficult_Normal) {
                    song.normalLevel = record.getGrade();
                } else {
                    song.hardLevel = record.getGrade();
                }
            }
        }
        if (view.ready) {
            view.keepSelection = true;
            SongSelectView.showStages(view);
        }
    }
}
