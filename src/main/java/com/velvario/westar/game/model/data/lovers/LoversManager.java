package com.velvario.westar.game.model.data.lovers;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.velvario.westar.game.model.data.dance.DanceController;
import com.velvario.westar.game.model.data.person.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The lovers' feels levels (level 1 to 5, each with its name and the colour of its progress bar)
 * and the lovers room: its state, the roomie, the actions to show the roomie, and what a lovers
 * dance brought back.
 */
public final class LoversManager {

    private static final LoversManager instance = new LoversManager();

    /** Full at the last level, the pair may ask to be lovers, with the lovers' card 3001. */
    private static final FeelsLevel[] LEVELS = {new FeelsLevel(1, "相识", 0, 0), new FeelsLevel(2, "心动", 0, 0),
            new FeelsLevel(3, "热恋", 0, 0), new FeelsLevel(4, "挚爱", 0, 0), new FeelsLevel(5, "永恒", 2, 3001)};

    private static final int[] COLORS = {0xFF9AD0FF, 0xFFFFB6D9, 0xFFFF6EB4, 0xFFFF3366, 0xFFFFD700};

    private LoversManager() {
    }

    public static LoversManager getInstance() {
        return instance;
    }

    /**
     * The level of this feels value (above the last level it stays the last), or null when there
     * is no feeling (0).
     */
    public FeelsLevel getFeelsLevel(int feels) {
        return feels >= 1 ? LEVELS[Math.min(feels, LEVELS.length) - 1] : null;
    }

    /** How far the feeling has come, in percent of the highest level. */
    public int getFeelsProgress(int feels) {
        return Math.max(0, Math.min(feels, LEVELS.length)) * 100 / LEVELS.length;
    }

    /** A progress bar drawable in the colour of the level over a dark track. */
    public static Drawable getFeelsProgressDrawable(FeelsLevel level) {
        Drawable bar = new ClipDrawable(new ColorDrawable(COLORS[level.getLevel() - 1]), Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[] {new ColorDrawable(Color.DKGRAY), bar});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    /** The actions the player can show the roomie; action 10, the flower, has its own button. */
    private static final ArrayList<ActionItem> ACTIONS = new ArrayList<ActionItem>(Arrays.asList(
            new ActionItem(1, "拥抱", "hug"), new ActionItem(2, "牵手", "hold_hands"),
            new ActionItem(3, "亲吻", "kiss"), new ActionItem(4, "共舞", "dance")));

    private static final ActionItem FLOWER = new ActionItem(10, "送花", "flower");

    /** The action of this id; an id not in the list is the flower (10). */
    public static ActionItem getAction(short actionId) {
        for (ActionItem action : ACTIONS) {
            if (action.actionId == actionId) {
                return action;
            }
        }
        return FLOWER;
    }

    private final LoversRoomState roomState = new LoversRoomState();

    private volatile Person roomie;

    private final Queue<DanceAward> danceAwards = new ConcurrentLinkedQueue<DanceAward>();

    private final Queue<String> danceMessages = new ConcurrentLinkedQueue<String>();

    private volatile boolean dailyMatching;

    public LoversRoomState getRoomState() {
        return roomState;
    }

    public static ArrayList<ActionItem> getActionItems() {
        return ACTIONS;
    }

    /** The level whose reward card a lovers request offers: the last one. */
    public FeelsLevel getLaunchRewardLevel() {
        return LEVELS[LEVELS.length - 1];
    }

    public Person getRoomie() {
        return roomie;
    }

    public void setRoomie(Person roomie) {
        this.roomie = roomie;
    }

    /** A new room: no roomie, nothing chosen. */
    public void resetRoom() {
        roomie = null;
        roomState.reset();
    }

    /** The player leads the room (chooses the song) while the room's turn is the player's. */
    public boolean isRoomMaster() {
        return roomState.getRoomInfo().getTimeToDo() == 1;
    }

    public void setRoomMaster(boolean master) {
        roomState.getRoomInfo().setTimeToDo((byte) (master ? 1 : 0));
    }

    /**
     * The room as a heartbeat reports it: the room's status, whether the roomie is there, and
     * the roomie's dance status (wire values).
     */
    public void updateRoomStatus(byte room, byte roomiePresence, byte roomieStatus) {
        roomState.update(RoomStatus.values()[room], OnlineState.values()[roomiePresence],
                DanceStatus.fromValue(roomieStatus));
    }

    /** The song the master chose: the lovers dance's. */
    public void setDanceSong(short song) {
        DanceController.getInstance().setSongId(song);
    }

    /** The stage the master chose: the lovers dance's. */
    public void setDanceScene(short scene) {
        DanceController.getInstance().setStageId(scene);
    }

    /** Whether the search under way is the daily match. */
    public void setDailyMatching(boolean daily) {
        dailyMatching = daily;
    }

    /** The cards the player matches with: [0] the package cards, [1] the effect cards. */
    public short[][] getMatchingRanges() {
        RoomInfo info = roomState.getRoomInfo();
        return new short[][] {info.getPackageCards(), info.getEffectCards()};
    }

    /** The awards of the lovers dances not yet shown. */
    public Queue<DanceAward> getDanceAwardQueue() {
        return danceAwards;
    }

    /** The messages of the lovers dances not yet shown. */
    public Queue<String> getDanceMessageQueue() {
        return danceMessages;
    }
}
