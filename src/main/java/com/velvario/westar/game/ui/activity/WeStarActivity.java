package com.velvario.westar.game.ui.activity;

import android.os.Bundle;

import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.sdk.activity.IActivityListener;

/**
 * The game's launcher activity.
 */
public class WeStarActivity extends UIUnityActivity {

    /**
     * The running activity; set before the layers are built, since they read settings through it.
     */
    public static WeStarActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * The address of the file download service.
     */
    public String urlFileDownload() {
        return GameConfig.getInstance().getDownloadUrl();
    }

    public final void addActivityListener(IActivityListener listener) {
        if (!activityListeners.contains(listener)) {
            activityListeners.add(listener);
        }
    }

    public final void removeActivityListener(IActivityListener listener) {
        activityListeners.remove(listener);
    }
}
