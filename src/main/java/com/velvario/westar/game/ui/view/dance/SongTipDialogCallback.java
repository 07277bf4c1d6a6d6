package com.velvario.westar.game.ui.view.dance;

import android.content.DialogInterface;

/**
 * The tip of a song that cannot be chosen was read: the choice stays as it was and the countdown
 * goes on.
 */
final class SongTipDialogCallback implements DialogInterface.OnClickListener {

    private final DanceSongSelectView view;

    private final short songId;

    SongTipDialogCallback(DanceSongSelectView view, short songId) {
        this.view = view;
        this.songId = songId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
