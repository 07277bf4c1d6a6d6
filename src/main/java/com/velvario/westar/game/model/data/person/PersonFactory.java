package com.velvario.westar.game.model.data.person;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.model.core.player.item.AvatarBag;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.employ.EmployInfo;
import com.velvario.westar.game.model.data.person.avatar.Equipments;
import com.velvario.westar.game.model.data.score.SongRecord;
import com.velvario.westar.game.model.data.stats.ShopText;
import com.velvario.westar.game.model.logic.player.EventState;
import com.velvario.westar.game.model.logic.player.MissionState;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.game.model.logic.task.TaskList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in player's own state: the role, money, power, owned items, team, songs and
 * notices. Built from the server's player data; every amount starts at 0.
 */
public class PersonFactory {

    public long playerId;

    public final Equipments equipments = new Equipments();

    public final TeamData team = new TeamData();

    public int currentPower;

    public int maxPower;

    public int gem;

    /** True while a notice waits to be seen. */
    public boolean pendingNotice;

    /** True once the player has finished the dance tutorial. */
    public boolean tutorialFinished;

    private Person person;

    private int coin;

    private int lover;

    private int diamond;

    private boolean enabled = true;

    private final Notices notices = new Notices();

    private final SongBook songBook = new SongBook();

    public PersonFactory(Person person) {
        this.person = person;
    }

    public Person getPerson() {
        return person;
    }

    /**
     * Gives the player a new role of its own, which replaces the current one. A created role has
     * role type 1 (a player with role type 0 has none yet).
     */
    public Person createPerson() {
        person = new Person(PersonType.PersonType_Self, StagePosition.StagePosition_UnKnow);
        person.roleType = 1;
        return person;
    }

    public int getCoin() {
        return coin;
    }

    public int getLover() {
        return lover;
    }

    public int getDiamond() {
        return diamond;
    }

    public void addCoin(int amount) {
        coin += amount;
    }

    public void addLove(int amount) {
        lover += amount;
    }

    public void addDiamond(int amount) {
        diamond += amount;
    }

    public void addPower(int amount) {
        currentPower += amount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Notices getNotices() {
        return notices;
    }

    public SongBook getSongBook() {
        return songBook;
    }

    @Override
    public String toString() {
        return "PersonFactory[player=" + playerId + " coin=" + coin + " love=" + lover + " diamond="
                + diamond + " power=" + currentPower + "/" + maxPower + " gem=" + gem + " enabled="
                + enabled + "]";
    }

    /**
     * The notices waiting for the player.
     */
    public final class Notices {

        public final List<String> items = new ArrayList<String>();

        /**
         * Marks the player as having a pending notice while any notice waits.
         */
        public void refresh() {
            pendingNotice = !items.isEmpty();
        }
    }

    /**
     * The player's best results, one record per song and difficulty.
     */
    public static final class SongBook {

        private final ArrayList<SongRecord> songs = new ArrayList<SongRecord>();

        public ArrayList<SongRecord> getSongs() {
            return songs;
        }
    }

    /** The mission icon's state; Normal hides it. */
    public MissionState missionState = MissionState.Normal;

    /** NewEvent while an event waits to be looked at. */
    public EventState eventState = EventState.Normal;

    public byte statusFlag;

    /** True while the player may still take the first-pay offer. */
    public boolean firstPayAvailable = true;

    /** True once today's daily tasks are all done. */
    public boolean dailyFinished;

    private final TaskList tasks = new TaskList();

    /**
     * How many lucky-wheel prizes the player has drawn.
     */
    public int getLotteryCount() {
        return GameDataManager.getInstance().getLotteryData().records.size();
    }

    public boolean isDailyFinished() {
        return dailyFinished;
    }

    public TaskList getTasks() {
        return tasks;
    }

    /** The person type of the player's own role. */
    public final PersonType selfType = PersonType.PersonType_Self;

    /** The charm of the player's own role. */
    public int getSelfCharm() {
        return person.getCharm();
    }

    private final EmployInfo employInfo = new EmployInfo();

    /**
     * The player's hire of a friend as the profile page shows it.
     */
    public EmployInfo getEmployInfo() {
        employInfo.userId = playerId;
        return employInfo;
    }

    /** The song the game recommends to the player this week (an id of the songs table). */
    public short recommendSongId;

    private final Statistics statistics = new Statistics();

    public Statistics getStatistics() {
        return statistics;
    }

    /**
     * Records what the player opened in the game: each key goes to the log with the values
     * recorded with it and how often it was recorded in this run.
     */
    public static final class Statistics {

        private final HashMap<ShopText, Integer> counts = new HashMap<ShopText, Integer>();

        public synchronized void record(ShopText key) {
            record(key, new Object[0]);
        }

        public synchronized void record(ShopText key, Object[] args) {
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
            Logger.info("stat " + key + " " + Arrays.toString(args) + " #" + counts.get(key));
        }
    }

    /** The change of the player's power not yet shown. */
    public short powerDelta;

    /** Whether the lovers room's help was shown to the player. */
    public boolean loversHelpShown;

    private final DailyProgress dailyProgress = new DailyProgress();

    public DailyProgress getDailyProgress() {
        return dailyProgress;
    }

    /** The player's grades and best scores on the songs. */
    public PersonLevels getLevels() {
        return new PersonLevels(songBook.getSongs(), person.getLevel());
    }

    /** The player's own abilities: sing, dance, show. */
    public int getSingValue() {
        return person.singAbility;
    }

    public int getDanceValue() {
        return person.danceAbility;
    }

    public int getShowValue() {
        return person.showAbility;
    }

    private final AvatarBag avatarBag = new AvatarBag();

    /** The player's wish box. */
    public AvatarBag getAvatarBag() {
        return avatarBag;
    }

    /**
     * Hands the player's state to the result.
     */
    public void loadPlayerData(SyncObject result) {
        result.data = toString();
        result.setSuccess(true);
    }
}
