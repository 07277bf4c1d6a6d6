package com.velvario.westar.game.ui.view.stadium;

import android.graphics.Bitmap;

import com.velvario.westar.engine.core.image.ImageRequest;
import com.velvario.westar.engine.model.util.text.ValueParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A stage as the song select shows it: its config and NPC rows, its songs, its images and whether
 * the player owns it.
 */
final class StageItem {

    int rewardType;
    int condition;
    int conditionValue;
    short stageId;
    HashMap<String, String> stageData;
    short npcId;
    HashMap<String, String> npcData;
    final List<SongItem> songs = new ArrayList<SongItem>();
    boolean unlocked;
    /** False for a stage whose icon never shows the lock. */
    boolean showLock = true;
    /** The NPC's small icon, null when there is none. */
    Bitmap npcIcon;
    /** The stage's images, by the id of the view each goes to. */
    final List<ImageRequest> imageRequests = new ArrayList<ImageRequest>();

    /** The reward's amount, or the avatar id of an avatar reward. */
    int getReward() {
        return ValueParser.parseInt(stageData.get("reward"), 0);
    }

    short getStageId() {
        return stageId;
    }
}
