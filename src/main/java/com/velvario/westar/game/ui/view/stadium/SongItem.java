package com.velvario.westar.game.ui.view.stadium;

import com.velvario.westar.engine.core.image.ImageRequest;
import com.velvario.westar.game.model.data.play.GainLevel;
import com.velvario.westar.game.model.data.play.SongDifficult;

import java.util.HashMap;

/**
 * A song of a stage as the song select shows it, with the player's record on it.
 */
final class SongItem {

    short songId;
    HashMap<String, String> stageData;
    HashMap<String, String> npcData;
    HashMap<String, String> songData;
    ImageRequest coverRequest;
    ImageRequest backgroundRequest;
    /** True once the player has danced the song, up to clearedDifficulty. */
    boolean cleared;
    SongDifficult clearedDifficulty;
    /** The grade the player has at each difficulty, null where none. */
    GainLevel easyLevel;
    GainLevel normalLevel;
    GainLevel hardLevel;
}
