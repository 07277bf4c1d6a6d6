package com.velvario.westar.stub.server;

import com.velvario.westar.game.model.network.protocol.ProtocolId;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the game server: its small in-memory world (one account and its
 * player, a few other players, prices, awards, the lovers room) and the answer to each protocol
 * id, computed from the request and this state. Every reply starts with b code (0 = success)
 * and str message unless its layout says otherwise.
 */
final class GameWorld {

    // reward item groups and types (b group, b type, s id, i value)
    static final int GROUP_VALUE = 0;
    static final int GROUP_CLOTHES = 1;
    static final int GROUP_NPC = 4;
    static final int TYPE_EXPERIENCE = 0;
    static final int TYPE_CHARM = 1;
    static final int TYPE_COIN = 2;
    static final int TYPE_LOVE = 3;
    static final int TYPE_DIAMOND = 4;
    static final int TYPE_POWER = 5;
    static final int TYPE_GEM = 7;

    /** A player of the world. */
    static final class Player {
        final long id;
        final String code;
        final String name;
        final int sex;
        int level;
        int exp;
        int charm;
        int love;
        int coin;
        int diamond;
        int power = 80;
        int maxPower = 100;
        int gem;
        int roleType = 1;
        short[] avatar;
        long ornamentExtra;
        final List<int[]> items = new ArrayList<int[]>();
        final List<long[]> team = new ArrayList<long[]>();
        final Map<Integer, int[]> songs = new LinkedHashMap<Integer, int[]>();
        final Map<Integer, Integer> scenes = new LinkedHashMap<Integer, Integer>();
        int feeling;
        boolean friend;

        Player(long id, String name, int sex, int level, int charm, int love, short... avatar) {
            this.id = id;
            this.code = "uc" + id;
            this.name = name;
            this.sex = sex;
            this.level = level;
            this.exp = level * 250;
            this.charm = charm;
            this.love = love;
            this.avatar = avatar;
        }

        String head() {
            return "head_" + id + ".png";
        }

        int bestScore(int songId) {
            int[] record = songs.get(songId);
            return record == null ? 0 : record[1];
        }
    }

    final Player self = new Player(10001, "小星", 2, 5, 340, 300, (short) 1101, (short) 1201, (short) 1301, (short) 1401, (short) 1501, (short) 1601);

    final Map<Long, Player> players = new LinkedHashMap<Long, Player>();

    /** avatar id -> coin price */
    final Map<Integer, Integer> avatarPrices = new HashMap<Integer, Integer>();

    /** scene id -> coin price */
    final Map<Integer, Integer> scenePrices = new HashMap<Integer, Integer>();

    /** award id -> reward items */
    final Map<Integer, int[][]> awards = new HashMap<Integer, int[][]>();

    final Set<Integer> claimedAwards = new HashSet<Integer>();

    /** task id -> {state (0 open, 1 done), reward items...} */
    final Map<Long, int[][]> tasks = new LinkedHashMap<Long, int[][]>();

    final Set<Long> doneTasks = new HashSet<Long>();

    /** exchange event id -> {coin cost, love gained} */
    final Map<Integer, int[]> exchanges = new HashMap<Integer, int[]>();

    final List<int[]> lotteryPrizes = new ArrayList<int[]>();

    final List<long[]> lotteryRecords = new ArrayList<long[]>();

    final Map<String, Integer> trades = new HashMap<String, Integer>();

    // the lovers room: the roomie, who leads, the dance status, invites out, matching counts
    long roomieId;
    boolean master;
    int danceStatus;
    long heartTime;
    final Set<Long> invited = new HashSet<Long>();
    boolean matching;
    int randomMatches = 5;
    int conditionMatches = 3;
    int friendMatches = 3;
    int dailyMatches = 10;
    int todayEmploys;

    GameWorld() {
        for (Player player : new Player[] {self,
                new Player(10002, "阿杰", 1, 7, 520, 410, (short) 1102, (short) 1202, (short) 1302, (short) 1402, (short) 1502, (short) 1602),
                new Player(10003, "小雨", 2, 3, 150, 90, (short) 1103, (short) 1203, (short) 1303, (short) 1403, (short) 1503, (short) 1603),
                new Player(10004, "大卫", 1, 12, 880, 700, (short) 1104, (short) 1204, (short) 1304, (short) 1404, (short) 1504, (short) 1604)}) {
            players.put(player.id, player);
        }
        self.coin = 5000;
        self.diamond = 50;
        self.gem = 5;
        self.items.add(new int[] {GROUP_CLOTHES, 0, 1101, 1});
        self.items.add(new int[] {GROUP_CLOTHES, 0, 1201, 1});
        self.items.add(new int[] {GROUP_NPC, 0, 9001, 1});
        self.team.add(new long[] {2, 10002, 1000L, 87400000L, 1});
        self.songs.put(1, new int[] {1, 85000, 3});
        self.songs.put(2, new int[] {2, 120000, 4});
        self.scenes.put(1, 1);
        players.get(10002L).friend = true;
        players.get(10002L).feeling = 3;
        players.get(10002L).songs.put(1, new int[] {1, 99000, 4});
        players.get(10003L).friend = true;
        players.get(10003L).feeling = 1;
        players.get(10003L).songs.put(1, new int[] {1, 60000, 2});
        players.get(10004L).songs.put(1, new int[] {2, 150000, 5});
        players.get(10004L).songs.put(2, new int[] {2, 98000, 3});
        avatarPrices.put(1105, 300);
        avatarPrices.put(1205, 500);
        avatarPrices.put(1305, 450);
        avatarPrices.put(1405, 9000);
        scenePrices.put(2, 1000);
        scenePrices.put(3, 8000);
        awards.put(1, new int[][] {{GROUP_VALUE, TYPE_COIN, 0, 200}, {GROUP_VALUE, TYPE_DIAMOND, 0, 5}});
        awards.put(2, new int[][] {{GROUP_CLOTHES, 0, 1106, 1}});
        awards.put(100, new int[][] {{GROUP_VALUE, TYPE_COIN, 0, 100}});
        awards.put(101, new int[][] {{GROUP_VALUE, TYPE_LOVE, 0, 20}});
        tasks.put(501L, new int[][] {{GROUP_VALUE, TYPE_EXPERIENCE, 0, 120}, {GROUP_VALUE, TYPE_COIN, 0, 300}});
        tasks.put(502L, new int[][] {{GROUP_VALUE, TYPE_CHARM, 0, 10}});
        exchanges.put(1, new int[] {500, 50});
        exchanges.put(2, new int[] {1000, 120});
        lotteryPrizes.add(new int[] {GROUP_VALUE, TYPE_COIN, 0, 500});
        lotteryPrizes.add(new int[] {GROUP_CLOTHES, 0, 1107, 1});
        lotteryPrizes.add(new int[] {GROUP_VALUE, TYPE_DIAMOND, 0, 10});
    }

    /** Reads the request of this id and writes its reply. */
    void answer(ProtocolId id, DataInputStream in, Reply out) throws IOException {
        switch (id) {
            default:
                out.head(1, "unknown request " + id);
        }
    }

    // ---- helpers

    /** Adds one reward item to the player, the way the client's applyUpdateSet does. */
    void apply(Player player, int[] item) {
        if (item[0] == GROUP_VALUE) {
            switch (item[1]) {
                case TYPE_EXPERIENCE: player.exp += Math.max(item[3], 0); player.level = 1 + player.exp / 250; break;
                case TYPE_CHARM: player.charm += item[3]; break;
                case TYPE_COIN: player.coin += item[3]; break;
                case TYPE_LOVE: player.love += item[3]; break;
                case TYPE_DIAMOND: player.diamond += item[3]; break;
                case TYPE_POWER: player.power += item[3]; break;
                case TYPE_GEM: player.gem += item[3]; break;
                default: break;
            }
        } else {
            addItem(player, item[0], item[1], item[2], item[3]);
        }
    }

    static void addItem(Player player, int group, int type, int itemId, int count) {
        for (int[] item : player.items) {
            if (item[0] == group && item[2] == itemId) {
                item[3] += count;
                return;
            }
        }
        player.items.add(new int[] {group, type, itemId, count});
    }

    /** Writes s n; n×(b group, b type, s id, i value). */
    static void items(Reply out, int[]... items) {
        out.s(items.length);
        for (int[] item : items) {
            out.b(item[0]).b(item[1]).s(item[2]).i(item[3]);
        }
    }

    /** The players sorted by a value, highest first. */
    List<Player> ranked(Comparator<Player> order) {
        List<Player> list = new ArrayList<Player>(players.values());
        list.sort(order.reversed());
        return list;
    }

    static String readString(DataInputStream in) throws IOException {
        byte[] utf8 = new byte[in.readUnsignedShort()];
        in.readFully(utf8);
        return new String(utf8, java.nio.charset.StandardCharsets.UTF_8);
    }
}
