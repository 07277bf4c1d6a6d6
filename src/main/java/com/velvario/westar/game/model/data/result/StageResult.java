package com.velvario.westar.game.model.data.result;

import com.velvario.westar.game.model.data.score.SongRecord;

import java.util.HashMap;

/**
 * What the server reports of the player's stadium: the stages the player owns, with their state
 * (2 = reward taken), and the player's best record on each song.
 */
public class StageResult {

    public final HashMap<Short, Byte> stages;

    public final HashMap<Short, SongRecord> records;

    public StageResult(HashMap<Short, Byte> stages, HashMap<Short, SongRecord> records) {
        this.stages = stages;
        this.records = records;
    }
}
