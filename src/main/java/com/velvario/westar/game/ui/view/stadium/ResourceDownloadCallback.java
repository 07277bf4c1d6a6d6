/*
 * Handles the player's answer to the download dialog. On confirm, a loading indicator shows while
 * a new thread downloads and unpacks the package. Back on the UI thread, the indicator is hidden,
 * and either a network error shows or the song select refreshes. The stage id captured at
 * construction is checked against the current one, so a download that finishes after the player
 * has moved to another stage does not redraw it.
 */
package com.velvario.westar.game.ui.view.stadium;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.DialogResultListener;
import com.velvario.westar.game.ui.view.communal.DialogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The confirmed download of a song package: the zip of the package's song files comes from the
 * download service and goes into the song directory, off the UI thread; then the song select
 * shows the stage's songs, if it still shows that stage.
 */
final class ResourceDownloadCallback implements DialogResultListener {

    private final SongSelectView view;

    private final String packageName;

    private final short stageId;

    ResourceDownloadCallback(SongSelectView view, String packageName, short stageId) {
        this.view = view;
        this.packageName = packageName;
        this.stageId = stageId;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        WeStarActivity.instance.showLoading(GameContext.StringRes.getDownloadingText());
        // The download blocks on network and disk, so it runs on its own thread. Every view call
        // is posted back through runOnUiThread.
        new Thread(() -> {
            boolean done = download();
            WeStarActivity.instance.runOnUiThread(() -> {
                WeStarActivity.instance.hideLoading();
                if (!done) {
                    DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getNetworkErrorMessage());
                } else if (view.getCurrentStageId() == stageId) {
                    view.refreshView();
                }
            });
        }, "Thread_DownloadSongs").start();
    }

    private boolean download() {
        try (ZipInputStream zip = new ZipInputStream(new URL(GameDataManager.buildDownloadUrl(packageName)).openStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Only the last name segment of each entry is kept, so every file lands directly
                // in the song directory. For example, "songs/a.mp3" is written as "a.mp3", and
                // entries with the same name overwrite each other.
                try (OutputStream out = new FileOutputStream(new File(GamePaths.getSongPath(), new File(entry.getName()).getName()))) {
                    zip.transferTo(out);
                }
            }
            return true;
        } catch (IOException e) {
            Logger.error("song package " + packageName + ": " + e);
            return false;
        }
    }
}
