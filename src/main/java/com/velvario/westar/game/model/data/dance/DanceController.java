package com.velvario.westar.game.model.data.dance;

import android.text.TextUtils;

import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.config.StageConfig;
import com.velvario.westar.game.model.data.config.StageConfigManager;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.play.DanceStage;
import com.velvario.westar.game.model.data.store.ConfigDatabase;
import com.velvario.westar.game.model.unity.UnityMsgSender;
import com.velvario.westar.game.ui.view.concert.ConcertInfo;
import com.velvario.westar.game.ui.view.prop.SongEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The lovers dance: the song and stage the master chose, the items the player dances with, the
 * partner, and the start of the dance in the Unity scene.
 */
public final class DanceController {

    private static final DanceController instance = new DanceController();

    private final DanceState danceState = new DanceState();

    private volatile short songId;

    private volatile short stageId;

    private short[] itemIds = new short[0];

    private DanceController() {
    }

    public static DanceController getInstance() {
        return instance;
    }

    public DanceState getDanceState() {
        return danceState;
    }

    public void setSongId(short songId) {
        this.songId = songId;
    }

    public short getSongId() {
        return songId;
    }

    public void setStageId(short stageId) {
        this.stageId = stageId;
    }

    public short getStageId() {
        return stageId;
    }

    public void setItemIds(short[] itemIds) {
        this.itemIds = itemIds;
    }

    /** The lovers dance is never an event's dance here. */
    public boolean isEventDance() {
        return false;
    }

    public Person getPartner() {
        return LoversManager.getInstance().getRoomie();
    }

    /** Every configured stage and song. */
    public void loadStagesAndSongs(HashMap<Short, DanceStage> stages, LinkedHashMap<Short, DanceSong> songs) {
        loadStagesAndSongs(stages, songs, (short) 0);
    }

    /** Every configured stage, and the song of this id (0: every song). */
    public void loadStagesAndSongs(HashMap<Short, DanceStage> stages, LinkedHashMap<Short, DanceSong> songs, short songId) {
        for (StageConfig stage : StageConfigManager.getInstance().getStages().values()) {
            DanceStage danceStage = new DanceStage(stage.data,
                    GamePaths.getResPath() + "/Images/stages/ui_bg_" + stage.getBackground() + ".jpg");
            stages.put(danceStage.getId(), danceStage);
        }
        for (HashMap<String, String> row : ConfigDatabase.getInstance().songTable.getAll()) {
            DanceSong song = new DanceSong(row, image(row.get("cover")));
            if (songId == 0 || song.id == songId) {
                songs.put(song.id, song);
            }
        }
    }

    /** An image of the game's art directory (Images/name@2x.png). */
    private static String image(String name) {
        return GamePaths.getResPath() + "/Images/" + name.replace("@2x", "").replace(".png", "@2x.png");
    }

    /** The items the player may dance with: the config rows that carry an item's parameters. */
    public static ArrayList<SongEntry> getDanceItems() {
        ArrayList<SongEntry> items = new ArrayList<SongEntry>();
        for (HashMap<String, String> row : ConfigDatabase.getInstance().table.getAll()) {
            if (row.get("paramstr") != null) {
                items.add(new SongEntry(row));
            }
        }
        return items;
    }

    /**
     * Hands the dance to the Unity scene, '#' between its values: the song, the stage and its
     * scene, the difficulty, the items' parameters (empty for none) and the items' ids.
     */
    public void startDance(ConcertInfo info) {
        UnityMsgSender.sendCommand("CoupleStageCtrl", "StartDance", TextUtils.join("#", new Object[] {
                info.selection.songId, info.selection.stageId, info.sceneName, info.difficultyValue,
                info.itemParams == null ? "" : info.itemParams, Arrays.toString(itemIds)}));
    }
}
