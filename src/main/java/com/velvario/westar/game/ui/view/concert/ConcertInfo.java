package com.velvario.westar.game.ui.view.concert;

import com.velvario.westar.engine.common.value.IntCounter;
import com.velvario.westar.game.model.data.play.GainLevel;
import com.velvario.westar.game.model.data.play.SongDifficult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What a concert (a song danced on a stage) is started with: the choice of stage, song and
 * difficulty, the dancers, and the song's and the game's settings for judging it.
 */
public class ConcertInfo {

    /** The stage, NPC, song and difficulty chosen, and the stages there were to choose from. */
    public static final class Selection {
        public short stageId;
        public short npcId;
        public short songId;
        public SongDifficult difficulty;
        public final List<StageEntry> stages = new ArrayList<StageEntry>();
    }

    public final InDanceState state;

    public final Selection selection = new Selection();

    public boolean inTutorial;

    /** The share of each hired dancer's ability that counts (1 = all of it). */
    public float hireAddonLeft;
    public float hireAddonCenter;
    public float hireAddonRight;

    /** The dancers: the player in the centre, the hired ones left and right ("" when none). */
    public String ownerName;
    public String leftName;
    public String rightName;
    public final IntCounter selfLevel = new IntCounter(0);
    public final IntCounter leftLevel = new IntCounter(0);
    public final IntCounter rightLevel = new IntCounter(0);

    /** The song's data file, the Unity scene of the stage, and the song's settings. */
    public String dataFile;
    public String sceneName;
    public String starNum;
    public String abilityType;
    /** The song's sing, dance and show limits, and the player's abilities, comma separated. */
    public String abilityLimits;
    public String ownerAbilities;
    public String difficultyValue;
    /** The scores of the grades D, C, B, A and S at the difficulty. */
    public final List<String> scoreThresholds = new ArrayList<String>();

    /** How late (s) a beat may be hit for each judgement at the difficulty. */
    public float beatDelayFantasy;
    public float beatDelayPerfect;
    public float beatDelayGood;
    public float beatDelaySlide;

    /** True when the Unity scene plays the concert. */
    public boolean useUnity;

    /** When the player entered and left the song select (server time, ms). */
    public long enterTime;
    public long leaveTime;

    // ---- a lovers dance's: guide, items, the partner and the avatars, the best grade so far

    public boolean guideEnabled;

    /** The parameters of the items danced with, comma separated. */
    public String itemParams;

    public String partnerName;

    public final IntCounter ownerAvatar = new IntCounter(0);

    public final IntCounter ownerPortrait = new IntCounter(0);

    public final IntCounter partnerAvatar = new IntCounter(0);

    public final AtomicReference<GainLevel> bestLevel = new AtomicReference<GainLevel>(GainLevel.GainLevel_None);

    public ConcertInfo(InDanceState state) {
        this.state = state;
    }
}
