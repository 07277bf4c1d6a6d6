package com.velvario.westar.game.ui.view.stadium;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.song.SongRankingInfo;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.TimerTask;

/**
 * Asks the server for the player's record on the selected song and shows it: the song's name,
 * the player's place on its ranking and the best score. A record of a song no longer selected is
 * dropped.
 */
final class SongRecordTask extends TimerTask {

    private final SongSelectView view;

    private final short songId;

    SongRecordTask(SongSelectView view, short songId) {
        this.view = view;
        this.songId = songId;
    }

    @Override
    public void run() {
        SongRankingInfo info = new SongRankingInfo(songId);
        SyncObject sync = new SyncObject();
        GameDataManager.fetchSongRankingInfo(sync, info);
        if (!sync.isSuccess()) {
            return;
        }
        WeStarActivity.instance.runOnUiThread(() -> {
            SongItem song = view.songAdapter.getSong(view.currentSongPosition);
            if (song.songId != songId) {
                return;
            }
            view.titleText.setText(song.songData.get("name"));
            view.subtitleText.setText(info.rank > 0 ? GameContext.StringRes.getRankPrefix() + info.rank : "");
            view.scoreText.setText(String.valueOf(info.highScore));
        });
    }
}
