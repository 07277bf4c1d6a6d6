/*
 * Loads the song select's stage data in the background: it fetches the player's stages from the
 * server, indexes the player's song records by song id, and posts both to the view in one
 * StageResult. If the fetch fails, the failure is logged and the view gets nothing.
 */
package com.velvario.westar.game.ui.view.stadium;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.result.StageResult;
import com.velvario.westar.game.model.data.score.SongRecord;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;

/**
 * Asks the server which stages the player owns, and hands them with the player's song records
 * to the song select.
 */
final class StageLoadTask implements Runnable {

    private final SongSelectView view;

    StageLoadTask(SongSelectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        GameDataManager manager = GameDataManager.getInstance();
        // The fetch blocks until the server replies or the call is released; the outcome is then
        // read from this object.
        SyncObject sync = new SyncObject();
        manager.fetchSceneStage(sync);
        if (!sync.isSuccess()) {
            Logger.error("stages not loaded: " + sync.getMessage());
            return;
        }
        HashMap<Short, SongRecord> records = new HashMap<Short, SongRecord>();
        // Records are keyed by song id, so if two records share an id, the later one in the song
        // book replaces the earlier.
        for (SongRecord record : manager.getPlayerState().getSongBook().getSongs()) {
            records.put(record.getSongId(), record);
        }
        // The stage states are copied into a new map, so the result keeps the states as fetched
        // even if the manager's map changes later.
        SongSelectView.postResult(view, new StageResult(new HashMap<Short, Byte>(manager.stageStates), records));
    }
}
