package com.velvario.westar.game.ui.view.stadium;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.config.SongData;

import java.util.TimerTask;

/**
 * Plays the preview of a song picked on the song select: its music, the file named after the
 * song's data file, through the game's audio.
 */
final class SongPreloadTask extends TimerTask {

    private final SongSelectView view;

    private final SongItem song;

    SongPreloadTask(SongSelectView view, SongItem song) {
        this.view = view;
        this.song = song;
    }

    @Override
    public void run() {
        GameContext.getInstance().audio.music().play(SongData.getFileName(song.songData) + ".mp3");
        SongSelectView.markCardsLoaded(view);
    }
}
