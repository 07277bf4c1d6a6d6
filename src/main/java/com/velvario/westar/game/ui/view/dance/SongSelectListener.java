package com.velvario.westar.game.ui.view.dance;

/**
 * The room a lovers dance is chosen for: told when the dance starts and when the players come
 * back from it (with the kind of room they come back to).
 */
public interface SongSelectListener {

    void onDanceStarted();

    void onExitToLoversRoom(short roomType);
}
