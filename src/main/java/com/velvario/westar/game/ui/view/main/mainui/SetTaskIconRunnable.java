package com.velvario.westar.game.ui.view.main.mainui;

import android.graphics.drawable.Drawable;

import com.velvario.westar.game.ui.view.widget.TagType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows or hides the task button for the story task; with a task it shows the task's own icon,
 * and a tag while the task is done and waits to be handed in.
 */
final class SetTaskIconRunnable implements Runnable {

    private final MainPanel panel;

    private final int visibility;

    private final boolean finished;

    private final String path;

    SetTaskIconRunnable(MainPanel panel, int visibility, boolean finished, String path) {
        this.panel = panel;
        this.visibility = visibility;
        this.finished = finished;
        this.path = path;
    }

    @Override
    public void run() {
        panel.taskMenuButton.setVisibility(visibility);
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                panel.taskMenuButton.setIcon(Drawable.createFromStream(in, path));
            } catch (IOException e) {
                // no picture for this task: the button keeps its icon
            }
        }
        if (finished) {
            panel.taskMenuButton.showTag(TagType.excalmatorytag);
        } else {
            panel.taskMenuButton.clearTag();
        }
    }
}
