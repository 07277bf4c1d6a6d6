package com.velvario.westar.game.ui.view.communal;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.ui.activity.WeStarActivity;

import java.util.ArrayList;

/**
 * Opens and closes the game's dialogs, the views on the activity's dialog layer.
 */
public final class DialogManager {

    private static final DialogManager instance = new DialogManager();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * Shows the open dialogs again, on the UI thread, so that they read the player's state anew.
     */
    public void refresh() {
        WeStarActivity.instance.runOnUiThread(() -> {
            for (BaseView dialog : openDialogs()) {
                dialog.show(false);
            }
        });
    }

    /**
     * Closes every open dialog, on the UI thread.
     */
    public void reset() {
        WeStarActivity.instance.runOnUiThread(() -> {
            for (BaseView dialog : openDialogs()) {
                dialog.close(0);
            }
        });
    }

    /**
     * Shows a message with a title and an OK button, on the UI thread.
     */
    public void showTip(String title, String message) {
        WeStarActivity.instance.runOnUiThread(() -> new AlertDialog.Builder(WeStarActivity.instance)
                .setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show());
    }

    private static ArrayList<BaseView> openDialogs() {
        ArrayList<BaseView> dialogs = new ArrayList<BaseView>();
        ViewGroup layer = WeStarActivity.instance.dialogView.rootView;
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            if (child instanceof BaseView) {
                dialogs.add((BaseView) child);
            }
        }
        return dialogs;
    }
}
