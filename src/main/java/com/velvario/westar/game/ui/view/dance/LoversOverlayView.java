package com.velvario.westar.game.ui.view.dance;

import android.view.ViewGroup;

import com.velvario.westar.game.ui.dialog.PlainDialog;

/**
 * A note over the lovers room while the master chooses the song.
 */
public final class LoversOverlayView extends PlainDialog {

    public LoversOverlayView(ViewGroup parent) {
        super(parent, "情侣房间", "房主正在选歌……");
    }
}
