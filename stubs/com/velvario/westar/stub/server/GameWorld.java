package com.velvario.westar.stub.server;

import com.velvario.westar.game.model.network.protocol.ProtocolId;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * Part of the stand-in for the game server: its small in-memory world (one account and its
 * player, a few other players, prices, awards, tasks, gifts, the lovers room) and the answer to
 * each protocol id, computed from the request and this state, in the layout the game's reply
 * handlers read. A reply starts with b code (0 = success) and str message unless noted.
 * "rewards" below is two item lists, base then upgrade: s n; n×(b group, b type, s id, i value);
 * the world applies to the player exactly what it sends, so both sides keep the same totals.
 */
final class GameWorld {

    static final int GROUP_VALUE = 0;
    static final int GROUP_CLOTHES = 1;
    static final int GROUP_CARD = 2;
    static final int GROUP_NPC = 4;
    static final int TYPE_EXPERIENCE = 0;
    static final int TYPE_CHARM = 1;
    static final int TYPE_COIN = 2;
    static final int TYPE_LOVE = 3;
    static final int TYPE_DIAMOND = 4;
    static final int TYPE_POWER = 5;
    static final int TYPE_GEM = 7;
    static final int PERSON_FRIEND = 1;
    static final int PERSON_NPC = 2;
    static final long DAY = 86400000L;

    /** A player of the world. */
    static final class Player {
        final long id;
        final String code;
        String name;
        int sex;
        int roleType = 1;
        /** The profile of UpdateUserInfo: head type, head address, place, zodiac signs. */
        int headId;
        String headUrl = "";
        double longitude;
        double latitude;
        int zodiac;
        int chineseZodiac;
        /** The rest of the profile (UpdateUserInfo) and the shared pictures (AddPicture). */
        int age;
        String location = "";
        String sign = "";
        final List<String> pictures = new ArrayList<String>();
        int exp;
        int charm;
        int love;
        int coin;
        int diamond;
        int power = 80;
        int maxPower = 100;
        int gem;
        boolean tutorialFinished = true;
        short[] avatar;
        long ornamentExtra;
        /** {group, type, id, count} */
        final List<int[]> items = new ArrayList<int[]>();
        /** {personType, id, employTime, expireTime, position} */
        final List<long[]> team = new ArrayList<long[]>();
        /** song id -> {difficulty, score, grade} */
        final Map<Integer, int[]> songs = new LinkedHashMap<Integer, int[]>();
        /** the best score of the committed dances, which name no song */
        int danceBest;
        /** scene id -> state (1 owned, 2 cleared) */
        final Map<Integer, Integer> scenes = new LinkedHashMap<Integer, Integer>();
        int feeling;
        boolean friend;
        /** the lover (0 = none) and the feels level of the pair */
        long partner;
        int partnerFeels;
        /** who hires this player now (0 = nobody), until when, and the love that hire earned */
        long employer;
        long employerEnd;
        int employLove;
        /** the daily employ rewards taken today: 1 coins, 2 love, 4 diamonds, 8 the employ love */
        int employRewardsTaken;

        Player(long id, String name, int sex, int level, int charm, int love, int avatarBase) {
            this.id = id;
            this.code = "uc" + id;
            this.name = name;
            this.sex = sex;
            this.exp = 50 * level * (level - 1);
            this.charm = charm;
            this.love = love;
            this.avatar = new short[6];
            for (int k = 0; k < 6; k++) {
                avatar[k] = (short) (1100 + 100 * k + avatarBase);
            }
        }

        /** Level L needs 50 * L * (L - 1) experience. */
        int level() {
            int level = 1;
            while (50L * (level + 1) * level <= exp) {
                level++;
            }
            return level;
        }

        String head() {
            return "head_" + id + ".png";
        }

        int bestScore(int songId) {
            int[] record = songs.get(songId);
            return record == null ? 0 : record[1];
        }

        int bestScore() {
            int best = danceBest;
            for (int[] record : songs.values()) {
                best = Math.max(best, record[1]);
            }
            return best;
        }
    }

    /** The signed-in account's player. */
    Player self = new Player(10001, "小星", 2, 5, 340, 300, 1);

    final Map<Long, Player> players = new LinkedHashMap<Long, Player>();

    /** avatar id -> price, in coins unless avatarCurrencies names another money */
    final Map<Integer, Integer> avatarPrices = new HashMap<Integer, Integer>();

    /** avatar id -> the money type (TYPE_LOVE, TYPE_DIAMOND) of an item not priced in coins */
    final Map<Integer, Integer> avatarCurrencies = new HashMap<Integer, Integer>();

    /** suit id -> its parts, as the client's config row lists them */
    final Map<Integer, int[]> suitParts = new HashMap<Integer, int[]>();

    /** scene id -> diamond price */
    final Map<Integer, Integer> scenePrices = new HashMap<Integer, Integer>();

    /** award id (GetAward and GetDailyAcceptAward) -> reward items; claimed ones are removed */
    final Map<Integer, int[][]> awards = new HashMap<Integer, int[][]>();

    /** exchange id (GetDailyExchange and ExchangeGoldAndLove) -> {coin cost, love gained} */
    final Map<Integer, int[]> exchanges = new HashMap<Integer, int[]>();

    /** the story's tasks in order -> reward items; done ones are kept in doneTasks */
    final Map<Long, int[][]> tasks = new LinkedHashMap<Long, int[][]>();

    final List<Long> doneTasks = new ArrayList<Long>();

    /** gift id -> {sender id, group, type, id, value} */
    final Map<Long, long[]> gifts = new LinkedHashMap<Long, long[]>();

    /** paid order id -> diamonds bought; credited orders move to creditedOrders */
    final Map<String, Integer> paidOrders = new HashMap<String, Integer>();

    final Map<String, Integer> creditedOrders = new HashMap<String, Integer>();

    final List<int[]> lotteryPrizes = new ArrayList<int[]>();

    /** {time, prize index} */
    final List<long[]> lotteryRecords = new ArrayList<long[]>();

    int lotteryTickets = 3;

    /** npc id -> how many the player may still get */
    final Map<Integer, Integer> npcStock = new HashMap<Integer, Integer>();

    // the lovers room: who is in it with the player, who leads, the dance, matching
    long roomieId;
    boolean master;
    /** the dance status each side sent (DanceStatus wire values), the song and stage the master chose */
    int danceStatus;
    int roomieStatus;
    int song;
    int stage;
    /** the search under way looks for {sex (0 any), lowest level, highest level (0 any)}; friends only if not random */
    int[] searching;
    boolean randomSearch;
    /** the friend the player asked to be lovers (0 = none) */
    long loversRequestTo;
    long heartTime;
    /** the roomie's friendship answer state: 0 none, 1 asked, 2 friends */
    int friendState;
    boolean matching;
    int randomMatches = 5;
    int conditionMatches = 3;
    int friendMatches = 3;
    int dailyMatches = 10;
    int hiresToday;
    /** the song of the week (the lovers' week ranking and the player's recommended song) */
    int weekSong = 1;

    /** when the world began: the time of the events waiting for the player */
    final long started = System.currentTimeMillis();

    GameWorld() {
        players.put(self.id, self);
        Player jie = new Player(10002, "阿杰", 1, 7, 520, 410, 2);
        Player yu = new Player(10003, "小雨", 2, 3, 150, 90, 3);
        Player wei = new Player(10004, "大卫", 1, 12, 880, 700, 4);
        for (Player player : new Player[] {jie, yu, wei}) {
            players.put(player.id, player);
        }
        self.coin = 5000;
        self.diamond = 50;
        self.gem = 5;
        for (short part : self.avatar) {
            self.items.add(new int[] {GROUP_CLOTHES, 0, part, 1});
        }
        self.items.add(new int[] {GROUP_NPC, 0, 9001, 1});
        // the cards (dance items) the player may take into a lovers dance; 3005 is not the player's
        for (int card = 3001; card <= 3004; card++) {
            self.items.add(new int[] {GROUP_CARD, 0, card, 1});
        }
        self.team.add(new long[] {PERSON_FRIEND, jie.id, 1000L, 0L, 1});
        self.songs.put(1, new int[] {1, 8500, 3});
        self.songs.put(2, new int[] {2, 12000, 4});
        self.scenes.put(1, 2);
        for (int scene = 2; scene <= 5; scene++) {
            self.scenes.put(scene, 1);
        }
        jie.friend = true;
        jie.feeling = 3;
        self.partner = jie.id;
        jie.partner = self.id;
        self.partnerFeels = jie.partnerFeels = 3;
        wei.partner = yu.id;
        yu.partner = wei.id;
        wei.partnerFeels = yu.partnerFeels = 2;
        // 大卫 hires the player now; the hire earned 12 love so far
        self.employer = wei.id;
        self.employerEnd = System.currentTimeMillis() + 6 * 3600000L;
        self.employLove = 12;
        jie.songs.put(1, new int[] {1, 9900, 4});
        yu.friend = true;
        yu.feeling = 1;
        yu.songs.put(1, new int[] {1, 6000, 2});
        wei.songs.put(1, new int[] {2, 15000, 5});
        wei.songs.put(2, new int[] {2, 9800, 3});
        wei.scenes.put(2, 2);
        avatarPrices.put(1105, 300);
        avatarPrices.put(1205, 500);
        avatarPrices.put(1305, 450);
        avatarPrices.put(1405, 9000);
        shopPrices();
        scenePrices.put(6, 80);
        scenePrices.put(7, 30);
        stageRewards.put(2, new int[] {GROUP_VALUE, TYPE_COIN, 0, 300});
        stageRewards.put(3, new int[] {GROUP_VALUE, TYPE_LOVE, 0, 50});
        stageRewards.put(4, new int[] {GROUP_VALUE, TYPE_DIAMOND, 0, 10});
        stageRewards.put(5, new int[] {GROUP_CLOTHES, 0, 1106, 1});
        stageRewards.put(6, new int[] {GROUP_VALUE, TYPE_COIN, 0, 500});
        stageRewards.put(7, new int[] {GROUP_VALUE, TYPE_DIAMOND, 0, 20});
        awards.put(1, new int[][] {{GROUP_VALUE, TYPE_COIN, 0, 200}, {GROUP_VALUE, TYPE_DIAMOND, 0, 5}});
        awards.put(2, new int[][] {{GROUP_CLOTHES, 0, 1106, 1}});
        awards.put(100, new int[][] {{GROUP_VALUE, TYPE_COIN, 0, 100}});
        awards.put(101, new int[][] {{GROUP_VALUE, TYPE_LOVE, 0, 20}, {GROUP_VALUE, TYPE_POWER, 0, 10}});
        exchanges.put(1, new int[] {500, 50});
        exchanges.put(2, new int[] {1000, 120});
        tasks.put(501L, new int[][] {{GROUP_VALUE, TYPE_EXPERIENCE, 0, 120}, {GROUP_VALUE, TYPE_COIN, 0, 300}});
        tasks.put(502L, new int[][] {{GROUP_VALUE, TYPE_CHARM, 0, 10}});
        gifts.put(8001L, new long[] {yu.id, GROUP_CLOTHES, 0, 1108, 1});
        paidOrders.put("order-1001", 60);
        lotteryPrizes.add(new int[] {GROUP_VALUE, TYPE_COIN, 0, 500});
        lotteryPrizes.add(new int[] {GROUP_CLOTHES, 0, 1107, 1});
        lotteryPrizes.add(new int[] {GROUP_VALUE, TYPE_DIAMOND, 0, 10});
        npcStock.put(9001, 2);
        npcStock.put(9002, 3);
    }

    /** Reads the request of this id and writes its reply. */
    void answer(ProtocolId id, DataInputStream in, Reply out) throws IOException {
        switch (id) {
            case ProtocolId_UpdateUserInfo: updateUserInfo(in, out); break;
            case ProtocolId_AddPicture: addPicture(readString(in), readString(in), out); break;
            case ProtocolId_RemovePicture: removePicture(readString(in), out); break;
            case ProtocolId_GetPlayerDatasInfo: playerData(in.readLong(), out); break;
            case ProtocolId_CommitNewRolePlayerDatas: commitNewRole(in, out); break;
            case ProtocolId_ComRoleDatas_Wew: saveAvatar(in, out); break;
            case ProtocolId_GetRoleDatas: roleData(in.readLong(), out); break;
            case ProtocolId_GetRoleListDatas: roleList(in, out); break;
            case ProtocolId_BatchMMAccounts: accounts(in, out); break;
            case ProtocolId_GetBatchPlayerLevel: levels(in, out); break;
            case ProtocolId_GetBatchPlayerEmployState: employStates(in, out); break;
            case ProtocolId_EmployDismissFriendOrNPC: employOrDismiss(in.readByte(), in.readLong(), in.readByte(), out); break;
            case ProtocolId_GetTodayEmployInfo: todayEmploy(out); break;
            case ProtocolId_SendFriendRequest: friendRequest(in.readLong(), out); break;
            case ProtocolId_Getnpc: npc(in.readShort(), in.readInt(), out); break;
            case ProtocolId_getplaterSceneStage: scenes(out); break;
            case ProtocolId_BatchBuyAvatars: buyAvatars(in, self, out); break;
            case ProtocolId_BatchGiveAvatars: buyAvatars(in, players.get(in.readLong()), out); break;
            case ProtocolId_BuyScene: buyScene(in.readShort(), out); break;
            case ProtocolId_RequestPayTrade: payTrade(readString(in), out); break;
            case ProtocolId_TopUpProfile: out.head(0, "").i(in.readByte() == 1 ? 10 : 8); break;
            case ProtocolId_RequestRecommend: recommend(out); break;
            case ProtocolId_AcceptOrRejectGoods: acceptGoods(in.readLong(), in.readByte(), out); break;
            case ProtocolId_GetAward: award(in.readByte(), out); break;
            case ProtocolId_GetDailyAcceptAward: award(in.readShort(), out); break;
            case ProtocolId_GetGameAward: gameAward(in.readShort(), in.readShort(), out); break;
            case ProtocolId_GetDailyExchange: exchange(in.readInt(), out); break;
            case ProtocolId_ExchangeGoldAndLove: exchange(in.readShort(), out); break;
            case ProtocolId_CommitTaskStory: taskStory(in.readLong(), out); break;
            case ProtocolId_GetTaskList: taskList(out); break;
            case ProtocolId_GetLotteryRecord: lotteryRecords(out); break;
            case ProtocolId_GetLotteryReward: lottery(out); break;
            case ProtocolId_GetEventList: events(out); break;
            case ProtocolId_GetLoversEvent: loversEvent(out); break;
            case ProtocolId_CommitDanceDatas: commitDance(in, out); break;
            case ProtocolId_SubmitDanceScores: submitScores(in, out); break;
            case ProtocolId_GetRankingDatas: ranking(in.readShort(), in.readByte(), out); break;
            case ProtocolId_GetLoveRanking: loveRanking(in.readByte(), out); break;
            case ProtocolId_GetCharmRanking: charmRanking(in.readByte(), in.readByte(), out); break;
            case ProtocolId_GetLoveWeekSongRanking: loveWeekRanking(out); break;
            case ProtocolId_GetSongRankingInfo: songRanking(in.readShort(), out); break;
            case ProtocolId_GetXHash: xhash(in, out); break;
            case ProtocolId_GetFrindListWithOutUserSystem: friendList(out); break;
            case ProtocolId_GetFriendListFeeling: feelings(out); break;
            case ProtocolId_GetNearPlayers: nearPlayers(out); break;
            case ProtocolId_LoversUpdate: loversUpdate(in.readLong(), in.readByte(), out); break;
            case ProtocolId_PlayerDoTheActions: action(in.readShort(), out); break;
            case ProtocolId_InviteFriendToLoversRoom: invite(in.readLong(), out); break;
            case ProtocolId_CancelInviteFriendToLoversRoom: cancelInvite(in.readLong(), out); break;
            case ProtocolId_VerifyInviteFriendToLoversRoom: verifyInvite(in.readByte(), in.readLong(), out); break;
            case ProtocolId_AddAndArgeeFriendInLoversRoom: addFriendInRoom(in.readByte(), in.readLong(), out); break;
            case ProtocolId_ClientQueryLoversRoom: queryRoom(out); break;
            case ProtocolId_PlayerExitToLoversRoom: exitRoom(out); break;
            case ProtocolId_PlayerRestartToLoversRoom: restartRoom(out); break;
            case ProtocolId_ChangeLoversRoomMaster: changeMaster(out); break;
            case ProtocolId_ChangeDanceStatus: danceStatus(in, out); break;
            case ProtocolId_StartMatching: startMatching(in, out); break;
            case ProtocolId_CancelMatching: cancelMatching(out); break;
            case ProtocolId_SurplusMatchingCount: surplus(out); break;
            case ProtocolId_VerifyMatching: verifyMatching(out); break;
            case ProtocolId_HeartForLoversRoom: heart(out); break;
            case ProtocolId_SendImLetter: letter(in.readLong(), readString(in), out); break;
            default: out.head(1, "unknown request " + id); break;
        }
    }

    // ---- the player, roles and the team

    /**
     * l uid; b roleType; b sex; txt name; 6×s avatar; l ornament extra; i exp; i charm; l partner;
     * i feels; i power; i maxPower
     */
    static Reply role(Player p, Reply out) {
        out.l(p.id).b(p.roleType).b(p.sex).txt(p.name);
        for (short part : p.avatar) {
            out.s(part);
        }
        return out.l(p.ornamentExtra).i(p.exp).i(p.charm).l(p.partner).i(p.partnerFeels).i(p.power).i(p.maxPower);
    }

    void playerData(long playerId, Reply out) {
        Player p = players.get(playerId);
        if (p == null && playerId <= 0) {
            out.head(1, "没有这个玩家 " + playerId);
            return;
        }
        if (p == null) {
            // an account signing in for the first time: a fresh player with no role yet
            p = new Player(playerId, "", 0, 1, 0, 0, 0);
            p.roleType = 0;
            p.tutorialFinished = false;
            java.util.Arrays.fill(p.avatar, (short) 0);
            players.put(playerId, p);
        }
        // the player who signs in is the current one
        self = p;
        role(p, out.head(0, "")).i(p.coin).i(p.love).i(p.diamond).i(p.power).i(p.maxPower).i(p.gem)
                .b(p.tutorialFinished ? 1 : 0).s(p.items.size());
        for (int[] item : p.items) {
            out.b(item[0]).b(item[1]).s(item[2]).i(item[3]);
        }
        out.b(p.team.size());
        for (long[] member : p.team) {
            out.b((int) member[0]).l(member[1]).l(member[2]).l(member[3]).b((int) member[4]);
        }
        out.b(p.songs.size());
        for (Map.Entry<Integer, int[]> song : p.songs.entrySet()) {
            out.s(song.getKey()).b(song.getValue()[0]).i(song.getValue()[1]).b(song.getValue()[2]);
        }
        out.s(weekSong);
    }

    void commitNewRole(DataInputStream in, Reply out) throws IOException {
        int operation = in.readByte();
        self.coin = in.readInt();
        self.love = in.readInt();
        self.diamond = in.readInt();
        self.roleType = in.readByte();
        self.sex = in.readByte();
        for (int k = 0; k < 6; k++) {
            self.avatar[k] = in.readShort();
        }
        self.ornamentExtra = in.readLong();
        self.exp = in.readInt();
        self.charm = in.readInt();
        self.items.clear();
        for (int n = in.readShort(); n > 0; n--) {
            self.items.add(new int[] {in.readByte(), in.readByte(), in.readShort(), in.readInt()});
        }
        self.team.clear();
        for (int n = in.readByte(); n > 0; n--) {
            self.team.add(new long[] {in.readByte(), in.readLong(), in.readLong(), in.readLong(), in.readByte()});
        }
        if (operation == 2) {
            self.songs.clear();
            for (int n = in.readByte(); n > 0; n--) {
                int songId = in.readShort();
                self.songs.put(songId, new int[] {in.readByte(), in.readInt(), in.readByte()});
            }
        }
        out.head(0, "").l(self.id);
    }

    /** Wears the parts; each must be owned (0 = none). */
    void saveAvatar(DataInputStream in, Reply out) throws IOException {
        short[] parts = new short[6];
        for (int k = 0; k < 6; k++) {
            parts[k] = in.readShort();
            if (parts[k] != 0 && count(self, GROUP_CLOTHES, parts[k]) == 0) {
                out.head(2, "没有这件服饰 " + parts[k]);
                return;
            }
        }
        self.avatar = parts;
        self.ornamentExtra = in.readLong();
        out.head(0, "");
        for (short part : parts) {
            out.s(part);
        }
        out.l(self.ornamentExtra);
    }

    /** Reply without message: b code (0 = found); role. */
    void roleData(long playerId, Reply out) {
        Player p = players.get(playerId);
        if (p == null) {
            out.b(1);
        } else {
            role(p, out.b(0));
        }
    }

    void roleList(DataInputStream in, Reply out) throws IOException {
        List<Player> found = new ArrayList<Player>();
        for (int n = in.readShort(); n > 0; n--) {
            Player p = players.get(in.readLong());
            if (p != null) {
                found.add(p);
            }
        }
        out.head(0, "").s(found.size());
        for (Player p : found) {
            role(p, out);
        }
    }

    /** Reply without code or message: s n; n×(l playerId, str userId). */
    void accounts(DataInputStream in, Reply out) throws IOException {
        List<Player> found = new ArrayList<Player>();
        for (int n = in.readShort(); n > 0; n--) {
            Player p = players.get(in.readLong());
            if (p != null) {
                found.add(p);
            }
        }
        out.s(found.size());
        for (Player p : found) {
            out.l(p.id).str(p.code);
        }
    }

    void levels(DataInputStream in, Reply out) throws IOException {
        int n = in.readShort();
        out.head(0, "").s(n);
        for (; n > 0; n--) {
            long id = in.readLong();
            Player p = players.get(id);
            out.l(id).s(p == null ? 0 : p.level());
        }
    }

    /** state 1 = in the player's team */
    void employStates(DataInputStream in, Reply out) throws IOException {
        int n = in.readShort();
        out.head(0, "").s(n);
        for (; n > 0; n--) {
            long id = in.readLong();
            out.l(id).b(teamIndex(id) >= 0 ? 1 : 0);
        }
    }

    /** Hiring a friend costs 100 coins a day, an NPC the player owns is free; dismissal is free. */
    void employOrDismiss(int action, long id, int position, Reply out) {
        int index = teamIndex(id);
        Player friend = players.get(id);
        if (action == 1) {
            if (index >= 0) {
                out.head(2, "已经在队伍中");
            } else if (friend == null ? count(self, GROUP_NPC, (int) id) == 0 : !friend.friend) {
                out.head(3, "不能雇佣 " + id);
            } else if (friend != null && self.coin < 100) {
                out.head(4, "金币不足");
            } else {
                long now = System.currentTimeMillis();
                self.team.add(new long[] {friend == null ? PERSON_NPC : PERSON_FRIEND, id, now, now + DAY, position});
                hiresToday++;
                int[] cost = {GROUP_VALUE, TYPE_COIN, 0, friend == null ? 0 : -100};
                apply(self, cost);
                out.head(0, "").b(1).l(now).l(now + DAY).b(position);
                rewards(out, friend == null ? new int[0][] : new int[][] {cost});
            }
        } else if (index < 0) {
            out.head(3, "不在队伍中");
        } else {
            self.team.remove(index);
            out.head(0, "").b(2).l(0).l(0).b(position);
            rewards(out);
        }
    }

    int teamIndex(long id) {
        for (int k = 0; k < self.team.size(); k++) {
            if (self.team.get(k)[1] == id) {
                return k;
            }
        }
        return -1;
    }

    /** Gives up to count of the NPC, as far as its stock goes; i count given. */
    void npc(int npcId, int count, Reply out) {
        int stock = npcStock.getOrDefault(npcId, 0);
        if (stock == 0 || count <= 0) {
            out.head(2, "没有可领取的NPC");
            return;
        }
        int given = Math.min(stock, count);
        npcStock.put(npcId, stock - given);
        addItem(self, GROUP_NPC, 0, npcId, given);
        out.head(0, "").i(given);
    }

    void scenes(Reply out) {
        out.head(0, "").s(self.scenes.size());
        for (Map.Entry<Integer, Integer> scene : self.scenes.entrySet()) {
            out.s(scene.getKey()).b(scene.getValue());
        }
    }

    // ---- shop, payment and awards

    /**
     * The player pays for the items (and a suit's parts come with it); they go to the player, or
     * to the player given (BatchGiveAvatars: l partner first), whose items the reply leaves out.
     */
    void buyAvatars(DataInputStream in, Player to, Reply out) throws IOException {
        if (to == null) {
            out.head(3, "没有这个玩家");
            return;
        }
        List<int[]> bought = new ArrayList<int[]>();
        Map<Integer, Integer> totals = new java.util.TreeMap<Integer, Integer>();
        for (int n = in.readShort(); n > 0; n--) {
            int id = in.readShort();
            Integer price = avatarPrices.get(id);
            if (price == null) {
                out.head(3, "没有这件服饰 " + id);
                return;
            }
            bought.add(new int[] {GROUP_CLOTHES, 0, id, 1});
            for (int part : suitParts.getOrDefault(id, new int[0])) {
                bought.add(new int[] {GROUP_CLOTHES, 0, part, 1});
            }
            totals.merge(avatarCurrencies.getOrDefault(id, TYPE_COIN), price, Integer::sum);
        }
        for (Map.Entry<Integer, Integer> total : totals.entrySet()) {
            int[] cost = {GROUP_VALUE, total.getKey(), 0, -total.getValue()};
            if (money(self, total.getKey()) < total.getValue()) {
                out.head(2, new String[] {"金币", "爱心", "钻石"}[total.getKey() - TYPE_COIN] + "不足");
                return;
            }
            bought.add(0, cost);
        }
        int[][] changes = bought.toArray(new int[0][]);
        for (int[] item : changes) {
            apply(item[0] == GROUP_VALUE ? self : to, item);
        }
        rewards(out.head(0, ""), to == self ? changes : bought.subList(0, totals.size()).toArray(new int[0][]));
    }

    void buyScene(int sceneId, Reply out) {
        Integer price = scenePrices.get(sceneId);
        if (price == null || self.scenes.containsKey(sceneId)) {
            out.head(3, "不能购买副本 " + sceneId);
        } else if (self.diamond < price) {
            out.head(2, "钻石不足");
        } else {
            int[] cost = {GROUP_VALUE, TYPE_DIAMOND, 0, -price};
            apply(self, cost);
            self.scenes.put(sceneId, 1);
            rewards(out.head(0, "").s(sceneId).b(1), cost);
        }
    }

    /** A paid order gives its diamonds once (state 1); an order not paid yet is waiting (0). */
    void payTrade(String orderId, Reply out) {
        Integer diamonds = paidOrders.remove(orderId);
        String tradeId = "T-" + orderId;
        if (diamonds != null) {
            creditedOrders.put(orderId, diamonds);
            int[] bought = {GROUP_VALUE, TYPE_DIAMOND, 0, diamonds};
            apply(self, bought);
            rewards(out.head(0, "").str(tradeId).b(1), bought);
        } else {
            rewards(out.head(0, "").str(tradeId).b(creditedOrders.containsKey(orderId) ? 1 : 0));
        }
    }

    /** The richest friend: l playerId; txt name. */
    void recommend(Reply out) {
        Player best = null;
        for (Player p : players.values()) {
            if (p.friend && (best == null || p.coin + p.charm > best.coin + best.charm)) {
                best = p;
            }
        }
        if (best == null) {
            out.head(1, "没有好友");
        } else {
            out.head(0, "").l(best.id).txt(best.name);
        }
    }

    /** response 1 takes the gift; any other answer refuses it (4 with a note). */
    void acceptGoods(long giftId, int response, Reply out) {
        long[] gift = gifts.remove(giftId);
        if (gift == null) {
            out.head(3, "没有这个礼物");
            return;
        }
        out.head(0, "").l(giftId).l(gift[0]);
        if (response == 1) {
            int[] item = {(int) gift[1], (int) gift[2], (int) gift[3], (int) gift[4]};
            apply(self, item);
            rewards(out, item);
        } else {
            rewards(out);
        }
    }

    void award(int awardId, Reply out) {
        int[][] items = awards.remove(awardId);
        if (items == null) {
            out.head(2, "没有可领取的奖励");
            return;
        }
        for (int[] item : items) {
            apply(self, item);
        }
        rewards(out.head(0, ""), items);
    }

    /**
     * The daily employ rewards, by the members of the player's team: {members needed, item type, amount}
     * for the rows 1 coins, 2 love, 3 diamonds; then the employ love reward {love needed, love}.
     */
    static final int[][] EMPLOY_REWARDS = {{1, TYPE_COIN, 100}, {2, TYPE_LOVE, 20}, {3, TYPE_DIAMOND, 5}};
    static final int[] EMPLOY_LOVE_REWARD = {10, 30};

    /**
     * i hires today; i team members; 3×(b state (0 open, 1 taken), i members needed, i amount);
     * l employer (0 = none); l employer's hire end; i love earned; i love needed; i love reward;
     * b its state; l server time.
     */
    void todayEmploy(Reply out) {
        out.head(0, "").i(hiresToday).i(self.team.size());
        for (int k = 0; k < EMPLOY_REWARDS.length; k++) {
            out.b((self.employRewardsTaken >> k) & 1).i(EMPLOY_REWARDS[k][0]).i(EMPLOY_REWARDS[k][2]);
        }
        out.l(self.employer).l(self.employerEnd).i(self.employLove).i(EMPLOY_LOVE_REWARD[0])
                .i(EMPLOY_LOVE_REWARD[1]).b((self.employRewardsTaken >> 3) & 1).l(System.currentTimeMillis());
    }

    /** Kind 2 takes the daily employ reward row (1 to 3), kind 3 the employ love with its love count. */
    void employReward(int kind, int value, Reply out) {
        int bit = kind == 2 ? value - 1 : 3;
        if (kind == 2 && (value < 1 || value > EMPLOY_REWARDS.length)) {
            out.head(3, "没有这个奖励");
        } else if ((self.employRewardsTaken >> bit & 1) == 1) {
            out.head(2, "今天已经领取过了");
        } else if (kind == 2 ? self.team.size() < EMPLOY_REWARDS[bit][0]
                : self.employer == 0 || value != self.employLove || value < EMPLOY_LOVE_REWARD[0]) {
            out.head(4, "还没有达到领取条件");
        } else {
            int[] item = kind == 2 ? new int[] {GROUP_VALUE, EMPLOY_REWARDS[bit][1], 0, EMPLOY_REWARDS[bit][2]}
                    : new int[] {GROUP_VALUE, TYPE_LOVE, 0, EMPLOY_LOVE_REWARD[1]};
            self.employRewardsTaken |= 1 << bit;
            apply(self, item);
            rewards(out.head(0, ""), item);
        }
    }

    /** A friend request (l target; str message; str remark; str group): the player accepts at once. */
    void friendRequest(long id, Reply out) {
        Player p = players.get(id);
        if (p == null || p == self) {
            out.head(2, "没有这个玩家");
        } else if (p.friend) {
            out.head(3, "已经是好友了");
        } else {
            p.friend = true;
            out.head(0, "").b(1);
        }
    }

    /**
     * A song's award: coins by the best score on it, times the dance; kinds 2 and 3 are the daily
     * employ rewards (employReward).
     */
    void gameAward(int songId, int danceId, Reply out) {
        if (songId == 4) {
            stageAward(danceId, out);
            return;
        }
        if (songId == 2 || songId == 3) {
            employReward(songId, danceId, out);
            return;
        }
        int best = self.bestScore(songId);
        if (best == 0) {
            out.head(2, "还没有跳过这首歌");
            return;
        }
        int[] coins = {GROUP_VALUE, TYPE_COIN, 0, best / 100 * Math.max(danceId, 1)};
        apply(self, coins);
        rewards(out.head(0, ""), coins);
    }

    void exchange(int exchangeId, Reply out) {
        int[] rate = exchanges.get(exchangeId);
        if (rate == null) {
            out.head(3, "没有这个兑换");
        } else if (self.coin < rate[0]) {
            out.head(2, "金币不足");
        } else {
            int[][] changes = {{GROUP_VALUE, TYPE_COIN, 0, -rate[0]}, {GROUP_VALUE, TYPE_LOVE, 0, rate[1]}};
            for (int[] item : changes) {
                apply(self, item);
            }
            rewards(out.head(0, ""), changes);
        }
    }

    /** Only the story's next open task can be committed; l nextTaskId (0 = ended); rewards. */
    void taskStory(long taskId, Reply out) {
        long open = nextTask();
        if (taskId != open || open == 0) {
            out.head(2, "不是当前任务");
            return;
        }
        int[][] items = tasks.get(taskId);
        for (int[] item : items) {
            apply(self, item);
        }
        doneTasks.add(taskId);
        rewards(out.head(0, "").l(nextTask()), items);
    }

    long nextTask() {
        for (Long taskId : tasks.keySet()) {
            if (!doneTasks.contains(taskId)) {
                return taskId;
            }
        }
        return 0;
    }

    void taskList(Reply out) {
        out.head(0, "").s(tasks.size());
        for (Long taskId : tasks.keySet()) {
            out.l(taskId).b(doneTasks.contains(taskId) ? 1 : 0);
        }
    }

    /** One ticket a draw; the wheel goes round the prizes: l time; b group; b type; s id; i value. */
    void lottery(Reply out) {
        if (lotteryTickets == 0) {
            out.head(2, "今天的抽奖次数已用完");
            return;
        }
        lotteryTickets--;
        int index = lotteryRecords.size() % lotteryPrizes.size();
        int[] prize = lotteryPrizes.get(index);
        apply(self, prize);
        long time = System.currentTimeMillis();
        lotteryRecords.add(new long[] {time, index});
        out.head(0, "").l(time).b(prize[0]).b(prize[1]).s(prize[2]).i(prize[3]);
    }

    void lotteryRecords(Reply out) {
        out.head(0, "").s(lotteryRecords.size());
        for (long[] record : lotteryRecords) {
            int[] prize = lotteryPrizes.get((int) record[1]);
            out.l(record[0]).b(prize[0]).b(prize[1]).s(prize[2]).i(prize[3]);
        }
    }

    /** The player's events: a lovers invitation (type 1) while not in a room, then the gifts (2). */
    void events(Reply out) {
        out.head(0, "").s(gifts.size() + (roomieId == 0 ? 1 : 0));
        if (roomieId == 0) {
            loversInvitation(out);
        }
        for (Map.Entry<Long, long[]> gift : gifts.entrySet()) {
            Player from = players.get(gift.getValue()[0]);
            out.l(gift.getKey()).l(from.id).txt(from.name).str(from.head()).str("礼物")
                    .str(from.name + "送给你一件礼物").l(started).b(2).b(0);
        }
    }

    Reply loversInvitation(Reply out) {
        Player from = players.get(10002L);
        return out.l(7001).l(from.id).txt(from.name).str(from.head()).str("情侣邀请")
                .str(from.name + "邀请你一起跳舞").l(started).b(1).b(0);
    }

    void loversEvent(Reply out) {
        if (roomieId != 0) {
            out.head(1, "已经在房间中");
            return;
        }
        loversInvitation(out.head(0, "")).b(1).b(GROUP_VALUE).b(TYPE_LOVE).s(0).i(10);
    }

    // ---- dance results and rankings

    /**
     * Coins score/100 + combo/10, experience score/50 + fans, the charm danced; the dance's best
     * score and the place among the players by best score.
     */
    void commitDance(DataInputStream in, Reply out) throws IOException {
        in.readShort();
        in.readByte();
        in.readInt();
        int difficulty = in.readByte();
        int score = in.readShort();
        int fans = in.readShort();
        int combo = in.readShort();
        in.readShort();
        int charm = in.readShort();
        int coin = score / 100 + combo / 10;
        int exp = score / 50 + fans;
        int best = self.bestScore();
        boolean record = score > best;
        best = Math.max(best, score);
        self.danceBest = best;
        int rank = 1;
        for (Player p : players.values()) {
            if (p != self && p.bestScore() > best) {
                rank++;
            }
        }
        int level = self.level();
        int[][] base = {{GROUP_VALUE, TYPE_COIN, 0, coin}, {GROUP_VALUE, TYPE_EXPERIENCE, 0, exp},
                {GROUP_VALUE, TYPE_CHARM, 0, charm}};
        for (int[] item : base) {
            apply(self, item);
        }
        int[][] upgrade = new int[0][];
        if (self.level() > level) {
            upgrade = new int[][] {{GROUP_VALUE, TYPE_DIAMOND, 0, 5 * (self.level() - level)}};
            apply(self, upgrade[0]);
        }
        out.head(0, "").i(coin).i(exp).i(best).i(rank).b(record ? 1 : 0).i(difficulty).f(score);
        items(out, base);
        items(out, upgrade);
    }

    /**
     * A lovers-room dance: status; the roomie's best on the song; the feeling it adds (1 per
     * 5000 points); the coins and gems the dance earned. Payload flag 0 carries the score block.
     */
    void submitScores(DataInputStream in, Reply out) throws IOException {
        int status = in.readByte();
        in.readInt();
        in.readShort();
        int scored = in.readByte();
        for (int n = in.readShort(); n > 0; n--) {
            in.readByte();
        }
        Player roomie = players.get(roomieId);
        if (roomie == null) {
            out.head(1, "不在房间中");
            return;
        }
        if (scored != 0) {
            rewards(out.head(0, "").b(status).i(0).i(0));
            return;
        }
        int songId = in.readInt();
        in.readByte();
        int score = in.readInt();
        int coin = in.readInt();
        int gem = in.readShort();
        if (score > self.bestScore(songId)) {
            self.songs.put(songId, new int[] {1, score, Math.min(1 + score / 3000, 5)});
        }
        int feels = score / 5000;
        roomie.feeling += feels;
        int[][] earned = {{GROUP_VALUE, TYPE_COIN, 0, coin}, {GROUP_VALUE, TYPE_GEM, 0, gem}};
        for (int[] item : earned) {
            apply(self, item);
        }
        rewards(out.head(0, "").b(status).i(roomie.bestScore(songId)).i(feels), earned);
    }

    /** The best scores on the song; scope 1 is the player's friends only. */
    void ranking(int songId, int scope, Reply out) {
        rankingList(scope == 1 ? friendsAndSelf() : new ArrayList<Player>(players.values()),
                p -> p.bestScore(songId), true, false, out);
    }

    /** type 1 is the player's friends only; each entry with its lover */
    void loveRanking(int type, Reply out) {
        rankingList(type == 1 ? friendsAndSelf() : new ArrayList<Player>(players.values()), p -> p.love, true, true, out);
    }

    /** sex is the ordinal of PersonSex: 0 all, 1 boys, 2 girls; type 1 is the friends only */
    void charmRanking(int type, int sex, Reply out) {
        List<Player> list = type == 1 ? friendsAndSelf() : new ArrayList<Player>(players.values());
        list.removeIf(p -> sex != 0 && p.sex != sex);
        rankingList(list, p -> p.charm, true, false, out);
    }

    /** The week's lovers songs: best scores on the week's song with love added; with the lovers. */
    void loveWeekRanking(Reply out) {
        rankingList(new ArrayList<Player>(players.values()), p -> p.bestScore(weekSong) + p.love, true, true, out);
    }

    /** s songId; i rank; i highScore; s n; entries of the players who danced it. */
    void songRanking(int songId, Reply out) {
        List<Player> list = new ArrayList<Player>(players.values());
        list.removeIf(p -> p.bestScore(songId) == 0);
        out.head(0, "").s(songId);
        rankingList(list, p -> p.bestScore(songId), false, false, out);
    }

    /**
     * i rank of the player (0 = not listed); i the player's score; [str city]; s n×entry, each
     * entry followed, with partners, by its lover: l partnerId (0 none); txt name; b friend.
     */
    void rankingList(List<Player> list, ToIntFunction<Player> value, boolean head, boolean partners, Reply out) {
        list.sort(Comparator.comparingInt(value).reversed());
        if (head) {
            out.head(0, "");
        }
        out.i(list.indexOf(self) + 1).i(value.applyAsInt(self));
        if (head) {
            out.str("杭州");
        }
        out.s(list.size());
        for (Player p : list) {
            out.l(p.id).b(p.sex).txt(p.name).s(p.level()).i(p.charm).i(value.applyAsInt(p))
                    .i(distance(p)).b(p.friend ? 1 : 0).str(p.head());
            if (partners) {
                Player partner = players.get(p.partner);
                out.l(p.partner).txt(partner == null ? "" : partner.name).b(partner != null && partner.friend ? 1 : 0);
            }
        }
    }

    List<Player> friendsAndSelf() {
        List<Player> list = new ArrayList<Player>();
        for (Player p : players.values()) {
            if (p == self || p.friend) {
                list.add(p);
            }
        }
        return list;
    }

    /** metres from the player */
    int distance(Player p) {
        return (int) (p.id - self.id) * 350;
    }

    // ---- friends, nearby players, the lovers room and matching

    void xhash(DataInputStream in, Reply out) throws IOException {
        List<Player> found = new ArrayList<Player>();
        for (int n = in.readShort(); n > 0; n--) {
            String code = readString(in);
            for (Player p : players.values()) {
                if (p.code.equals(code)) {
                    found.add(p);
                }
            }
        }
        out.head(0, "").s(found.size());
        for (Player p : found) {
            out.str(p.code).l(p.id);
        }
    }

    void friendList(Reply out) {
        List<Player> friends = friendsAndSelf();
        friends.remove(self);
        out.head(0, "").s(friends.size());
        for (Player p : friends) {
            out.l(p.id).str(p.code).txt(p.name).b(p.sex).i(p.charm).str(p.head());
        }
    }

    void feelings(Reply out) {
        List<Player> friends = friendsAndSelf();
        friends.remove(self);
        out.head(0, "").s(friends.size());
        for (Player p : friends) {
            out.l(p.id).s(p.feeling);
        }
    }

    void nearPlayers(Reply out) {
        out.head(0, "").s(players.size() - 1);
        for (Player p : players.values()) {
            if (p != self) {
                out.l(p.id).txt(p.name).b(p.sex).s(p.level()).i(distance(p)).str(p.head());
            }
        }
    }

    /** Raising the feeling towards a friend costs 50 love per level reached. */
    void loversUpdate(long playerId, int type, Reply out) {
        Player p = players.get(playerId);
        if (p == null || !p.friend) {
            out.head(3, "不是好友");
            return;
        }
        if (type == 3) {
            // a request to be lovers waits for the friend's answer
            loversRequestTo = p.id;
            rewards(out.head(0, "已向" + p.name + "发出情侣邀请").l(p.id).l(p.feeling));
            return;
        }
        int cost = 50 * (p.feeling + 1);
        if (self.love < cost) {
            out.head(2, "爱心不足");
            return;
        }
        p.feeling++;
        int[] paid = {GROUP_VALUE, TYPE_LOVE, 0, -cost};
        apply(self, paid);
        rewards(out.head(0, "和" + p.name + "的好感升到了" + p.feeling + "级").l(p.id).l(p.feeling), paid);
    }

    /**
     * An action with the roomie costs 5 power and adds 1 feeling, and 1 to the lovers' feels when
     * the roomie is the player's lover: s actionId; i feels; i power.
     */
    void action(int actionId, Reply out) {
        Player roomie = players.get(roomieId);
        if (roomie == null) {
            out.head(1, "不在房间中");
        } else if (self.power < 5) {
            out.head(2, "体力不足");
        } else {
            self.power -= 5;
            roomie.feeling++;
            out.head(0, "").s(actionId).i(1).i(self.power);
            if (self.partner == roomie.id) {
                // the lovers' feels (the feels their roles carry) grow with it
                roomie.partnerFeels = ++self.partnerFeels;
                push(ProtocolId.ProtocolId_ServerPushFeelingUpdate).b(0).str(new java.text.SimpleDateFormat("yyyy-MM-dd")
                        .format(new java.util.Date())).l(roomie.id).i(self.partnerFeels);
            }
            // the roomie answers with the same action
            roomie.power = Math.max(0, roomie.power - 5);
            push(ProtocolId.ProtocolId_PlayerDoTheActionsNotify).b(1).str(roomie.name).s(actionId).i(5).i(roomie.power);
        }
    }

    /** The invited friend (simulated) accepts at once: the player leads a room with them. */
    void invite(long playerId, Reply out) {
        Player p = players.get(playerId);
        if (p == null || !p.friend) {
            out.head(3, "不是好友");
        } else if (roomieId != 0) {
            out.head(2, "已经在房间中");
        } else {
            enterRoom(playerId, true);
            out.head(0, "");
            room(push(ProtocolId.ProtocolId_InviteFriendForLovesRoomNotify).i(0).str(""), p);
        }
    }

    /** Taking the invitation back sends the invited friend out of the room again. */
    void cancelInvite(long playerId, Reply out) {
        if (loversRequestTo == playerId && playerId != 0) {
            loversRequestTo = 0;
            out.head(0, "已取消情侣邀请");
        } else if (roomieId != playerId || !master) {
            out.head(3, "没有这个邀请");
        } else {
            roomieId = 0;
            out.head(0, "已取消邀请");
        }
    }

    void enterRoom(long roomie, boolean leading) {
        roomieId = roomie;
        master = leading;
        danceStatus = 0;
        // the roomie who does not lead is ready at once; the one who leads waits for the player
        roomieStatus = leading ? 1 : 0;
        friendState = players.get(roomie).friend ? 2 : 0;
        heartTime = System.currentTimeMillis();
    }

    /** accept 0 or 4 enters the inviter's room: l roomieId. */
    void verifyInvite(int accept, long inviterId, Reply out) {
        if (!players.containsKey(inviterId) || inviterId == self.id) {
            out.head(3, "没有这个邀请");
        } else if (roomieId != 0) {
            out.head(2, "已经在房间中");
        } else if (accept == 0 || accept == 4) {
            enterRoom(inviterId, false);
            out.head(0, "").l(inviterId);
        } else {
            out.head(0, "");
        }
    }

    /** response 0 asks the roomie for friendship, 1 agrees to the roomie's asking, 2 refuses. */
    void addFriendInRoom(int response, long playerId, Reply out) {
        Player p = players.get(playerId);
        if (p == null || roomieId != playerId) {
            out.head(3, "不在同一房间");
            return;
        }
        if (response == 1 || p.friend) {
            p.friend = true;
            friendState = 2;
        } else {
            friendState = response == 0 ? 1 : 0;
        }
        out.head(0, "").b(friendState);
        if (friendState == 1) {
            // the roomie agrees to the player's ask
            p.friend = true;
            friendState = 2;
            push(ProtocolId.ProtocolId_PushAddFriendInLoversRoom).b(0).str("").str(String.valueOf(p.id));
        }
    }

    /** code 1 with the room when the player is in one, code 0 when not. */
    void queryRoom(Reply out) {
        Player p = players.get(roomieId);
        if (p == null) {
            out.head(0, "不在房间中");
            return;
        }
        out.head(1, "").l(p.id).b(p.sex).s(p.level()).i(p.charm).txt(p.name).b(danceStatus).str(p.head())
                .f(distance(p)).b(master ? 1 : 0).l(heartTime).s(0).s(0).b(p.friend ? 1 : 0);
    }

    void exitRoom(Reply out) {
        if (roomieId == 0) {
            out.head(1, "不在房间中");
            return;
        }
        Player left = players.get(roomieId);
        roomieId = 0;
        master = false;
        danceStatus = 0;
        out.head(0, "");
        if (left.friend) {
            push(ProtocolId.ProtocolId_MsgToInviteFriendForLovesRoomNotify).i(0)
                    .str(left.name + "邀请你一起跳舞").l(left.id);
        }
    }

    /** b color1; b color2; b danceStatus; l heartTime; if status 3: s song; s scene. */
    void restartRoom(Reply out) {
        if (roomieId == 0) {
            out.head(1, "房间已经关闭").b(0).b(0).b(0).l(0);
            return;
        }
        heartTime = System.currentTimeMillis();
        roomState(out.head(0, ""));
    }

    void changeMaster(Reply out) {
        if (roomieId == 0) {
            out.head(1, "不在房间中");
        } else if (!master) {
            out.head(2, "你不是房主");
        } else {
            master = false;
            out.head(0, "");
        }
    }

    /**
     * Status 3 (the master's choice) carries the song and stage (s; s), which the roomie then
     * dances; 6 (ready) the hired players (b n; n×s). The roomie answers it.
     */
    void danceStatus(DataInputStream in, Reply out) throws IOException {
        int status = in.readByte();
        if (roomieId == 0) {
            out.head(1, "不在房间中");
            return;
        }
        if (status == 3) {
            song = in.readShort();
            stage = in.readShort();
        }
        danceStatus = status;
        out.head(0, "").b(status);
        roomieAnswers();
    }

    /** dance type 1 is a match with conditions; each kind has its daily count. */
    void startMatching(DataInputStream in, Reply out) throws IOException {
        for (int n = in.readShort(); n > 0; n--) {
            in.readShort();
        }
        for (int n = in.readShort(); n > 0; n--) {
            in.readShort();
        }
        boolean condition = in.readByte() == 1;
        int[] wanted = {0, 0, 0};
        if (condition) {
            wanted[0] = in.readByte();
            in.readByte();
            wanted[1] = in.readInt();
            wanted[2] = in.readInt();
        }
        if (matching) {
            out.head(3, "正在匹配");
        } else if ((condition ? conditionMatches : randomMatches) == 0 || dailyMatches == 0) {
            out.head(2, "今日匹配次数已用完");
        } else {
            if (condition) {
                conditionMatches--;
            } else {
                randomMatches--;
            }
            dailyMatches--;
            matching = true;
            out.head(0, "");
            searching = wanted;
            randomSearch = !condition;
            findRoomie();
        }
    }

    void cancelMatching(Reply out) {
        if (!matching) {
            out.head(1, "没有在匹配");
            return;
        }
        matching = false;
        out.head(0, "");
    }

    /**
     * (b state (0 = some left), b type (the icon: 3, 4, 5), i count) for random, condition,
     * friend, unused, daily; code 1 once none is left of any kind.
     */
    void surplus(Reply out) {
        boolean none = randomMatches + conditionMatches + friendMatches + dailyMatches == 0;
        out.head(none ? 1 : 0, none ? "今日匹配次数已用完" : "").b(randomMatches > 0 ? 0 : 1).b(3).i(randomMatches)
                .b(conditionMatches > 0 ? 0 : 1).b(4).i(conditionMatches)
                .b(friendMatches > 0 ? 0 : 1).b(5).i(friendMatches)
                .b(0).i(0)
                .b(dailyMatches > 0 ? 0 : 1).b(3).i(dailyMatches);
    }

    // ---- the lovers room: the roomie's side, its pushes and letters

    /** What the roomie's dance status tells the player, by status. */
    static final String[] STATUS_TEXTS = {"回到了房间", "已准备", "正在选歌", "选好了歌曲", "正在换装", "换好了装",
        "准备跳舞", "开始跳舞"};

    /** Frames sent to the player after the reply under way: {ProtocolId, Reply}. */
    final List<Object[]> pushes = new ArrayList<Object[]>();

    Reply push(ProtocolId id) {
        Reply body = new Reply();
        pushes.add(new Object[] {id, body});
        return body;
    }

    /** The room with this roomie: l roomieId; txt name; str photo; b friend (1); b the player leads (1). */
    Reply room(Reply out, Player p) {
        return out.l(p.id).txt(p.name).str(p.head()).b(p.friend ? 1 : 0).b(master ? 1 : 0);
    }

    /**
     * A search finds the first other player who fits: a stranger for a random search; by sex and
     * levels (0 = any) otherwise. The player leads the room found.
     */
    void findRoomie() {
        for (Player p : players.values()) {
            boolean fits = p != self && p.roleType != 0 && (randomSearch ? !p.friend
                    : (searching[0] == 0 || searching[0] == p.sex) && p.level() >= searching[1]
                    && (searching[2] == 0 || p.level() <= searching[2]));
            if (fits) {
                matching = false;
                enterRoom(p.id, true);
                room(push(ProtocolId.ProtocolId_MatchingInfoNotify), p);
                return;
            }
        }
    }

    /** The player confirms the match found. */
    void verifyMatching(Reply out) {
        out.head(roomieId == 0 ? 1 : 0, roomieId == 0 ? "匹配已失效" : "");
    }

    /** b room status; b the roomie's presence; b the roomie's dance status; l heartTime; if 3: s song; s stage */
    Reply roomState(Reply out) {
        out.b(0).b(0).b(roomieStatus).l(heartTime);
        if (roomieStatus == 3) {
            out.s(song).s(stage);
        }
        return out;
    }

    void heart(Reply out) {
        if (roomieId == 0) {
            out.head(1, "不在房间中").b(0).b(0).b(0).l(0);
            return;
        }
        heartTime = System.currentTimeMillis();
        roomState(out.head(0, ""));
    }

    /**
     * The roomie follows the player's dance status: led, it is ready while the player chooses and
     * ready to dance once the song is chosen; leading, it chooses its best song and its first stage
     * when the player is ready, and hands the lead over when the player is no longer ready. Both
     * ready to dance, the dance begins.
     */
    void roomieAnswers() {
        Player p = players.get(roomieId);
        int before = roomieStatus;
        if (master && danceStatus == 3) {
            roomieStatus = 6;
        } else if (!master && danceStatus == 1) {
            roomieStatus = 3;
            song = p.songs.isEmpty() ? 1 : p.songs.keySet().iterator().next();
            stage = p.scenes.isEmpty() ? 1 : p.scenes.keySet().iterator().next();
        } else if (!master && danceStatus == 0 && roomieStatus == 3) {
            roomieStatus = 1;
            master = true;
            push(ProtocolId.ProtocolId_PushLoversRoomMaster);
        } else if (danceStatus == 6) {
            roomieStatus = 6;
        }
        if (danceStatus == 6 && roomieStatus == 6) {
            danceStatus = roomieStatus = 7;
            push(ProtocolId.ProtocolId_ServerPushBeginDance);
        }
        if (roomieStatus != before) {
            push(ProtocolId.ProtocolId_LoversRoomStatusNotify).str(p.name + STATUS_TEXTS[roomieStatus]);
        }
    }

    /** A letter to a player; the roomie writes back: l fromId; str content. */
    void letter(long toId, String content, Reply out) {
        out.head(0, "");
        Player p = players.get(toId);
        if (p != null && toId == roomieId) {
            push(ProtocolId.ProtocolId_ImLetterNotify).l(p.id).str("收到：" + content);
        }
    }

    // ---- the avatar shop: the prices of its catalogue (the client's config rows, the sale and
    // special sale prices of its promotions) and the money a player has

    void shopPrices() {
        int[][] coins = {{1101, 200}, {1102, 100}, {1107, 300}, {1201, 200}, {1202, 100}, {1301, 200},
            {1302, 100}, {1401, 200}, {1402, 100}, {1501, 200}, {1601, 200}, {1602, 100}, {1605, 150}};
        for (int[] price : coins) {
            avatarPrices.put(price[0], price[1]);
        }
        // 1305 is on a 20 % discount; 1505 is on special sale for 50 love
        avatarPrices.put(1305, 360);
        int[][] others = {{1106, TYPE_LOVE, 60}, {1306, TYPE_LOVE, 80}, {1505, TYPE_LOVE, 50}, {1506, TYPE_LOVE, 40},
            {1206, TYPE_DIAMOND, 30}, {1801, TYPE_DIAMOND, 45}};
        for (int[] price : others) {
            avatarPrices.put(price[0], price[2]);
            avatarCurrencies.put(price[0], price[1]);
        }
        suitParts.put(1801, new int[] {1206, 1306});
    }

    static int money(Player player, int type) {
        return type == TYPE_LOVE ? player.love : type == TYPE_DIAMOND ? player.diamond : player.coin;
    }

    // ---- helpers

    /** Adds one item to the player the way the game's applyUpdateSet does. */
    void apply(Player player, int[] item) {
        if (item[0] != GROUP_VALUE) {
            addItem(player, item[0], item[1], item[2], item[3]);
            return;
        }
        switch (item[1]) {
            case TYPE_EXPERIENCE: player.exp += Math.max(item[3], 0); break;
            case TYPE_CHARM: player.charm += item[3]; break;
            case TYPE_COIN: player.coin += item[3]; break;
            case TYPE_LOVE: player.love += item[3]; break;
            case TYPE_DIAMOND: player.diamond += item[3]; break;
            case TYPE_POWER: player.power += item[3]; break;
            case TYPE_GEM: player.gem += item[3]; break;
            default: break;
        }
    }

    static int count(Player player, int group, int itemId) {
        for (int[] item : player.items) {
            if (item[0] == group && item[2] == itemId) {
                return item[3];
            }
        }
        return 0;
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

    /** s n; n×(b group, b type, s id, i value) */
    static void items(Reply out, int[]... items) {
        out.s(items.length);
        for (int[] item : items) {
            out.b(item[0]).b(item[1]).s(item[2]).i(item[3]);
        }
    }

    /** The given items as base items, and no upgrade items. */
    static void rewards(Reply out, int[]... base) {
        items(out, base);
        items(out);
    }

    /**
     * b n; n×(b tag, value): 0 name (str), 1 gender (b), 2 age (b), 3 place (str), 4 signature
     * (str), 5 head type (b), 6 head address (str), 7 signature (str), 8 longitude (d), 9 latitude
     * (d), 10 zodiac (b), 11 Chinese zodiac (b). Stores the fields on the signed-in player; an
     * unknown tag refuses the whole update.
     */
    void updateUserInfo(DataInputStream in, Reply out) throws IOException {
        int sex = self.sex;
        int headId = self.headId;
        String headUrl = self.headUrl;
        double longitude = self.longitude;
        double latitude = self.latitude;
        int zodiac = self.zodiac;
        int chineseZodiac = self.chineseZodiac;
        String name = self.name;
        int age = self.age;
        String location = self.location;
        String sign = self.sign;
        for (int n = in.readByte(); n > 0; n--) {
            int tag = in.readByte();
            switch (tag) {
                case 0: name = readString(in); break;
                case 2: age = in.readByte(); break;
                case 3: location = readString(in); break;
                case 4:
                case 7: sign = readString(in); break;
                case 1: sex = in.readByte() == 1 ? 1 : 2; break;
                case 5: headId = in.readByte(); break;
                case 6: headUrl = readString(in); break;
                case 8: longitude = in.readDouble(); break;
                case 9: latitude = in.readDouble(); break;
                case 10: zodiac = in.readByte(); break;
                case 11: chineseZodiac = in.readByte(); break;
                default:
                    out.head(1, "未知的资料项 " + tag);
                    return;
            }
        }
        self.name = name;
        self.age = age;
        self.location = location;
        self.sign = sign;
        self.sex = sex;
        self.headId = headId;
        self.headUrl = headUrl;
        self.longitude = longitude;
        self.latitude = latitude;
        self.zodiac = zodiac;
        self.chineseZodiac = chineseZodiac;
        out.head(0, "");
    }

    static String readString(DataInputStream in) throws IOException {
        byte[] utf8 = new byte[in.readUnsignedShort()];
        in.readFully(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }

    /** str url; str description -> b code; str message; if code == 0: str url. */
    void addPicture(String url, String description, Reply out) {
        if (url.isEmpty() || self.pictures.contains(url)) {
            out.head(1, "图片地址无效");
            return;
        }
        self.pictures.add(url);
        out.head(0, "").str(url);
    }

    /** str url -> b code; str message; if code == 0: str url. */
    void removePicture(String url, Reply out) {
        if (!self.pictures.remove(url)) {
            out.head(1, "没有这张图片");
            return;
        }
        out.head(0, "").str(url);
    }

    // ---- the stadium

    /** stage id -> its reward (an item) */
    final Map<Integer, int[]> stageRewards = new HashMap<Integer, int[]>();

    /**
     * GetGameAward of kind 4: the reward of a stage the player owns and has not taken (state 1);
     * the stage's state becomes 2. The client claims on every action: a reward taken before
     * answers success and gives nothing more.
     */
    void stageAward(int stageId, Reply out) {
        Integer state = self.scenes.get(stageId);
        int[] reward = stageRewards.get(stageId);
        if (state == null || reward == null) {
            out.head(2, "没有可领取的奖励");
            return;
        }
        if (state != 1) {
            rewards(out.head(0, ""));
            return;
        }
        self.scenes.put(stageId, 2);
        apply(self, reward);
        rewards(out.head(0, ""), reward);
    }
}
