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
            case ProtocolId_GetPlayerDatasInfo: playerData(in.readLong(), out); break;
            case ProtocolId_CommitNewRolePlayerDatas: commitNewRole(in, out); break;
            case ProtocolId_ComRoleDatas_Wew: saveAvatar(in, out); break;
            case ProtocolId_GetRoleListDatas: roleList(in, out); break;
            case ProtocolId_GetBatchPlayerLevel: levels(in, out); break;
            case ProtocolId_GetBatchPlayerEmployState: employStates(in, out); break;
            case ProtocolId_EmployDismissFriendOrNPC: employOrDismiss(in, out); break;
            case ProtocolId_GetTodayEmployInfo: out.head(0, "").i(todayEmploys).i(5 - todayEmploys); break;
            case ProtocolId_Getnpc: npc(in, out); break;
            case ProtocolId_getplaterSceneStage: scenes(out); break;
            case ProtocolId_BatchBuyAvatars: buyAvatars(in, out); break;
            case ProtocolId_BuyScene: buyScene(in, out); break;
            case ProtocolId_RequestPayTrade: payTrade(readString(in), out); break;
            case ProtocolId_TopUpProfile: out.head(0, "").i(in.readByte() == 1 ? 10 : 1); break;
            case ProtocolId_RequestRecommend: recommend(out); break;
            case ProtocolId_AcceptOrRejectGoods: acceptGoods(in, out); break;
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
            case ProtocolId_LoversUpdate: loversUpdate(in, out); break;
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
            default: out.head(1, "unknown request " + id); break;
        }
    }

    // ---- the player, the role and the team

    void playerData(long playerId, Reply out) {
        Player p = players.get(playerId);
        if (p == null) {
            out.head(1, "no player " + playerId);
            return;
        }
        out.head(0, "").l(p.id).txt(p.name).b(p.sex).b(p.roleType).s(p.level).i(p.exp).i(p.charm)
                .i(p.coin).i(p.love).i(p.diamond).i(p.power).i(p.maxPower).i(p.gem);
        for (short part : p.avatar) {
            out.s(part);
        }
        out.l(p.ornamentExtra);
        items(out, p.items.toArray(new int[0][]));
        out.b(p.team.size());
        for (long[] m : p.team) {
            out.b((int) m[0]).l(m[1]).l(m[2]).l(m[3]).b((int) m[4]);
        }
        out.b(p.songs.size());
        for (Map.Entry<Integer, int[]> song : p.songs.entrySet()) {
            out.s(song.getKey()).b(song.getValue()[0]).i(song.getValue()[1]).b(song.getValue()[2]);
        }
    }

    void commitNewRole(DataInputStream in, Reply out) throws IOException {
        int operation = in.readByte();
        self.coin = in.readInt();
        self.love = in.readInt();
        self.diamond = in.readInt();
        self.roleType = in.readByte();
        in.readByte();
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
            for (int n = in.readByte(); n > 0 && in.available() > 0; n--) {
                int songId = in.readShort();
                self.songs.put(songId, new int[] {in.readByte(), in.readInt(), in.readByte()});
            }
        }
        out.head(0, "");
    }

    void saveAvatar(DataInputStream in, Reply out) throws IOException {
        short[] parts = new short[6];
        for (int k = 0; k < 6; k++) {
            parts[k] = in.readShort();
            if (parts[k] != 0 && parts[k] != self.avatar[k] && !owns(self, GROUP_CLOTHES, parts[k])) {
                out.head(2, "未拥有服饰 " + parts[k]);
                return;
            }
        }
        self.avatar = parts;
        self.ornamentExtra = in.readLong();
        out.head(0, "");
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

    /** l id, txt name, b sex, s level, i charm, 6×s avatar, l extra */
    static void role(Player p, Reply out) {
        out.l(p.id).txt(p.name).b(p.sex).s(p.level).i(p.charm);
        for (short part : p.avatar) {
            out.s(part);
        }
        out.l(p.ornamentExtra);
    }

    void levels(DataInputStream in, Reply out) throws IOException {
        int n = in.readShort();
        out.head(0, "").s(n);
        for (; n > 0; n--) {
            long id = in.readLong();
            Player p = players.get(id);
            out.l(id).s(p == null ? 0 : p.level);
        }
    }

    void employStates(DataInputStream in, Reply out) throws IOException {
        int n = in.readShort();
        out.head(0, "").s(n);
        for (; n > 0; n--) {
            long id = in.readLong();
            out.l(id).b(teamIndex(id) >= 0 ? 1 : 0);
        }
    }

    void employOrDismiss(DataInputStream in, Reply out) throws IOException {
        int action = in.readByte();
        long id = in.readLong();
        int position = in.readByte();
        int index = teamIndex(id);
        if (action == 1) {
            if (index >= 0) {
                out.head(2, "已在队伍中");
                return;
            }
            long now = System.currentTimeMillis();
            int type = players.containsKey(id) ? 2 : 1;
            self.team.add(new long[] {type, id, now, now + 86400000L, position});
            todayEmploys++;
            out.head(0, "").l(now).l(now + 86400000L);
        } else {
            if (index < 0) {
                out.head(3, "不在队伍中");
                return;
            }
            self.team.remove(index);
            out.head(0, "").l(0).l(0);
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

    void npc(DataInputStream in, Reply out) throws IOException {
        int npcId = in.readShort();
        int count = in.readInt();
        int price = 200 * count;
        if (self.coin < price) {
            out.head(2, "金币不足");
            return;
        }
        self.coin -= price;
        addItem(self, GROUP_NPC, 0, npcId, count);
        out.head(0, "");
        items(out, new int[] {GROUP_VALUE, TYPE_COIN, 0, -price}, new int[] {GROUP_NPC, 0, npcId, count});
    }

    void scenes(Reply out) {
        out.head(0, "").s(self.scenes.size());
        for (Map.Entry<Integer, Integer> scene : self.scenes.entrySet()) {
            out.s(scene.getKey()).b(scene.getValue());
        }
    }

    // ---- shop, payment and awards

    void buyAvatars(DataInputStream in, Reply out) throws IOException {
        List<Integer> ids = new ArrayList<Integer>();
        int total = 0;
        for (int n = in.readShort(); n > 0; n--) {
            int id = in.readShort();
            Integer price = avatarPrices.get(id);
            if (price == null) {
                out.head(3, "没有这件服饰 " + id);
                return;
            }
            ids.add(id);
            total += price;
        }
        if (self.coin < total) {
            out.head(2, "金币不足");
            return;
        }
        self.coin -= total;
        int[][] changes = new int[ids.size() + 1][];
        changes[0] = new int[] {GROUP_VALUE, TYPE_COIN, 0, -total};
        for (int k = 0; k < ids.size(); k++) {
            addItem(self, GROUP_CLOTHES, 0, ids.get(k), 1);
            changes[k + 1] = new int[] {GROUP_CLOTHES, 0, ids.get(k), 1};
        }
        out.head(0, "");
        items(out, changes);
    }

    void buyScene(DataInputStream in, Reply out) throws IOException {
        int sceneId = in.readShort();
        Integer price = scenePrices.get(sceneId);
        if (price == null || self.scenes.containsKey(sceneId)) {
            out.head(3, "不能购买副本 " + sceneId);
        } else if (self.coin < price) {
            out.head(2, "金币不足");
        } else {
            self.coin -= price;
            self.scenes.put(sceneId, 1);
            out.head(0, "").s(sceneId).b(1);
            items(out, new int[] {GROUP_VALUE, TYPE_COIN, 0, -price});
        }
    }

    void payTrade(String orderId, Reply out) {
        Integer diamonds = trades.get(orderId);
        if (diamonds == null) {
            out.head(1, "订单未支付").str("").b(0);
            return;
        }
        trades.remove(orderId);
        self.diamond += diamonds;
        out.head(0, "").str("T" + orderId).b(1);
        items(out, new int[] {GROUP_VALUE, TYPE_DIAMOND, 0, diamonds});
    }

    void recommend(Reply out) {
        Player best = null;
        for (Player p : players.values()) {
            if (p.friend && (best == null || p.charm > best.charm)) {
                best = p;
            }
        }
        out.head(0, "").l(best.id).txt(best.name).str(best.head());
    }

    void acceptGoods(DataInputStream in, Reply out) throws IOException {
        long itemId = in.readLong();
        int response = in.readByte();
        if (response == 1) {
            addItem(self, GROUP_CLOTHES, 0, (int) itemId, 1);
        }
        out.head(0, "").l(itemId).l(response);
    }

    void award(int awardId, Reply out) {
        int[][] rewards = awards.get(awardId);
        if (rewards == null) {
            out.head(3, "没有这个奖励");
        } else if (!claimedAwards.add(awardId)) {
            out.head(2, "已经领取过了");
        } else {
            for (int[] item : rewards) {
                apply(self, item);
            }
            out.head(0, "");
            items(out, rewards);
        }
    }

    void gameAward(int songId, int danceId, Reply out) {
        int best = self.bestScore(songId);
        if (best == 0) {
            out.head(2, "还没有跳过这首歌");
            return;
        }
        int[] coins = {GROUP_VALUE, TYPE_COIN, 0, best / 1000 * danceId};
        apply(self, coins);
        out.head(0, "");
        items(out, coins);
    }

    void exchange(int eventId, Reply out) {
        int[] rate = exchanges.get(eventId);
        if (rate == null) {
            out.head(3, "没有这个兑换");
        } else if (self.coin < rate[0]) {
            out.head(2, "金币不足");
        } else {
            int[][] changes = {{GROUP_VALUE, TYPE_COIN, 0, -rate[0]}, {GROUP_VALUE, TYPE_LOVE, 0, rate[1]}};
            for (int[] item : changes) {
                apply(self, item);
            }
            out.head(0, "");
            items(out, changes);
        }
    }

    void taskStory(long taskId, Reply out) {
        int[][] rewards = tasks.get(taskId);
        if (rewards == null) {
            out.head(3, "没有这个任务");
        } else if (!doneTasks.add(taskId)) {
            out.head(2, "任务已经完成");
        } else {
            for (int[] item : rewards) {
                apply(self, item);
            }
            out.head(0, "").l(taskId);
            items(out, rewards);
        }
    }

    void taskList(Reply out) {
        out.head(0, "").s(tasks.size());
        for (Long taskId : tasks.keySet()) {
            out.l(taskId).b(doneTasks.contains(taskId) ? 1 : 0);
        }
    }

    void lottery(Reply out) {
        if (self.diamond < 5) {
            out.head(2, "钻石不足");
            return;
        }
        int index = lotteryRecords.size() % lotteryPrizes.size();
        int[] prize = lotteryPrizes.get(index);
        self.diamond -= 5;
        apply(self, prize);
        long time = System.currentTimeMillis();
        lotteryRecords.add(new long[] {time, index});
        out.head(0, "").l(time).b(index);
        items(out, new int[] {GROUP_VALUE, TYPE_DIAMOND, 0, -5}, prize);
    }

    void lotteryRecords(Reply out) {
        out.head(0, "").s(lotteryRecords.size());
        for (long[] record : lotteryRecords) {
            int[] prize = lotteryPrizes.get((int) record[1]);
            out.l(record[0]).b((int) record[1]).b(prize[0]).b(prize[1]).s(prize[2]).i(prize[3]);
        }
    }

    void events(Reply out) {
        out.head(0, "").s(invited.size());
        for (Long id : invited) {
            Player p = players.get(id);
            out.l(id).l(p.id).txt(p.name).str("邀请").l(heartTime);
        }
    }

    void loversEvent(Reply out) {
        Player from = players.get(10002L);
        if (roomieId != 0) {
            out.head(1, "已在房间中");
            return;
        }
        out.head(0, "").l(7001).l(from.id).txt(from.name).str(from.head()).str("情侣邀请")
                .str(from.name + "邀请你一起跳舞").l(System.currentTimeMillis()).b(1).b(0).b(1)
                .b(GROUP_VALUE).b(TYPE_LOVE).s(0).i(10);
    }

    // ---- dance results and rankings

    void commitDance(DataInputStream in, Reply out) throws IOException {
        in.readShort();
        in.readByte();
        int playerCount = in.readInt();
        in.readByte();
        int score = in.readShort();
        int fans = in.readShort();
        int combo = in.readShort();
        in.readShort();
        int charm = in.readShort();
        int coin = score / 100 + combo / 10;
        int exp = score / 200 + fans;
        self.coin += coin;
        self.charm += charm;
        self.exp += exp;
        self.level = 1 + self.exp / 250;
        int rank = 1;
        for (Player p : players.values()) {
            if (p != self && p.charm > self.charm) {
                rank++;
            }
        }
        out.head(0, "").i(coin).i(exp).i(rank).s(self.level).i(self.charm).i(playerCount);
    }

    void submitScores(DataInputStream in, Reply out) throws IOException {
        int status = in.readByte();
        int danceId = in.readInt();
        in.readShort();
        int mode = in.readByte();
        for (int n = in.readShort(); n > 0; n--) {
            in.readByte();
        }
        if (mode != 0) {
            out.head(0, "").b(status).i(danceId).i(0).i(0);
            return;
        }
        int songId = in.readInt();
        in.readByte();
        int score = in.readInt();
        int coin = in.readInt();
        int[] record = self.songs.get(songId);
        boolean best = record == null || score > record[1];
        if (best) {
            self.songs.put(songId, new int[] {1, score, Math.min(score / 30000, 5)});
        }
        self.coin += coin;
        out.head(0, "").b(status).i(danceId).i(self.bestScore(songId)).i(coin);
    }

    void ranking(int rankingType, int scope, Reply out) {
        List<Player> list = ranked(Comparator.comparingInt(p -> rankingType == 1 ? p.love : p.charm));
        if (scope == 1) {
            list.removeIf(p -> p != self && !p.friend);
        }
        rankingList(list, p -> rankingType == 1 ? p.love : p.charm, out);
    }

    void loveRanking(int type, Reply out) {
        List<Player> list = ranked(Comparator.comparingInt(p -> p.love));
        if (type == 1) {
            list.removeIf(p -> p != self && !p.friend);
        }
        rankingList(list, p -> p.love, out);
    }

    void charmRanking(int type, int sex, Reply out) {
        List<Player> list = ranked(Comparator.comparingInt(p -> p.charm));
        list.removeIf(p -> sex != 0 && p.sex != sex);
        if (type == 1) {
            list.removeIf(p -> p != self && !p.friend);
        }
        rankingList(list, p -> p.charm, out);
    }

    void loveWeekRanking(Reply out) {
        List<Player> list = ranked(Comparator.comparingInt(p -> p.bestScore(1) + p.love));
        rankingList(list, p -> p.bestScore(1) + p.love, out);
    }

    void songRanking(int songId, Reply out) {
        List<Player> list = ranked(Comparator.comparingInt(p -> p.bestScore(songId)));
        list.removeIf(p -> p.bestScore(songId) == 0);
        rankingList(list, p -> p.bestScore(songId), out);
    }

    /** i rank of self (0 = not listed), i self's score, str city, s n×(entry) */
    void rankingList(List<Player> list, java.util.function.ToIntFunction<Player> score, Reply out) {
        out.head(0, "").i(list.indexOf(self) + 1).i(score.applyAsInt(self)).str("杭州").s(list.size());
        for (Player p : list) {
            out.l(p.id).b(p.sex).txt(p.name).s(p.level).i(p.charm).i(score.applyAsInt(p))
                    .i((int) (p.id - self.id) * 100).b(p.friend ? 1 : 0).str(p.head());
        }
    }

    // ---- friends, nearby players, the lovers room and matching

    void xhash(DataInputStream in, Reply out) throws IOException {
        Map<String, Long> found = new LinkedHashMap<String, Long>();
        for (int n = in.readShort(); n > 0; n--) {
            String code = readString(in);
            for (Player p : players.values()) {
                if (p.code.equals(code)) {
                    found.put(code, p.id);
                }
            }
        }
        out.head(0, "").s(found.size());
        for (Map.Entry<String, Long> entry : found.entrySet()) {
            out.str(entry.getKey()).l(entry.getValue());
        }
    }

    void friendList(Reply out) {
        List<Player> friends = new ArrayList<Player>();
        for (Player p : players.values()) {
            if (p.friend) {
                friends.add(p);
            }
        }
        out.head(0, "").s(friends.size());
        for (Player p : friends) {
            out.l(p.id).str(p.code).txt(p.name).b(p.sex).str(p.head()).i(p.charm);
        }
    }

    void feelings(Reply out) {
        List<Player> friends = new ArrayList<Player>();
        for (Player p : players.values()) {
            if (p.friend) {
                friends.add(p);
            }
        }
        out.head(0, "").s(friends.size());
        for (Player p : friends) {
            out.l(p.id).s(p.feeling);
        }
    }

    void nearPlayers(Reply out) {
        out.head(0, "").s(players.size() - 1);
        for (Player p : players.values()) {
            if (p != self) {
                out.l(p.id).txt(p.name).b(p.sex).s(p.level).f((p.id - self.id) * 0.5f);
            }
        }
    }

    void loversUpdate(DataInputStream in, Reply out) throws IOException {
        Player p = players.get(in.readLong());
        int type = in.readByte();
        int cost = 50 * (p == null ? 0 : p.feeling + 1);
        if (p == null || !p.friend) {
            out.head(3, "不是好友");
        } else if (self.love < cost) {
            out.head(2, "爱心不足");
        } else {
            self.love -= cost;
            p.feeling++;
            out.head(0, "").l(p.id).l(p.feeling).l(type);
        }
    }

    void action(int actionId, Reply out) {
        if (self.power < 5) {
            out.head(2, "体力不足");
            return;
        }
        self.power -= 5;
        out.head(0, "").i(actionId).i(self.power);
    }

    void invite(long playerId, Reply out) {
        Player p = players.get(playerId);
        if (p == null || !p.friend) {
            out.head(3, "不是好友");
        } else if (!invited.add(playerId)) {
            out.head(2, "已经邀请过了");
        } else {
            heartTime = System.currentTimeMillis();
            out.head(0, "");
        }
    }

    void cancelInvite(long playerId, Reply out) {
        boolean removed = invited.remove(playerId);
        out.head(removed ? 0 : 3, removed ? "" : "没有这个邀请");
    }

    void verifyInvite(int accept, long inviterId, Reply out) {
        Player p = players.get(inviterId);
        if (p == null) {
            out.head(3, "没有这个玩家");
        } else if (accept == 0 || accept == 4) {
            roomieId = inviterId;
            master = false;
            danceStatus = 1;
            heartTime = System.currentTimeMillis();
            out.head(0, "").l(inviterId);
        } else {
            out.head(0, "").l(0);
        }
    }

    void addFriendInRoom(int response, long playerId, Reply out) {
        Player p = players.get(playerId);
        if (p == null || roomieId != playerId) {
            out.head(3, "不在同一房间");
            return;
        }
        if (response == 1) {
            p.friend = true;
        }
        out.head(0, "").i(p.friend ? 1 : 0);
    }

    void queryRoom(Reply out) {
        Player p = players.get(roomieId);
        if (p == null) {
            out.head(0, "不在房间中");
            return;
        }
        out.head(1, "").l(p.id).b(p.sex).s(p.level).i(p.charm).txt(p.name).b(danceStatus).str(p.head())
                .f(1.5f).b(master ? 1 : 0).l(heartTime).s(0).s(0).b(p.friend ? 1 : 0);
    }

    void exitRoom(Reply out) {
        if (roomieId == 0) {
            out.head(1, "不在房间中");
            return;
        }
        roomieId = 0;
        master = false;
        danceStatus = 0;
        out.head(0, "");
    }

    void restartRoom(Reply out) {
        if (roomieId == 0) {
            out.head(1, "房间已关闭").b(0).b(0).b(0).l(0);
            return;
        }
        heartTime = System.currentTimeMillis();
        out.head(0, "").b(1).b(2).b(danceStatus).l(heartTime);
        if (danceStatus == 3) {
            out.s(1).s(1);
        }
    }

    void changeMaster(Reply out) {
        if (roomieId == 0) {
            out.head(1, "不在房间中");
            return;
        }
        master = !master;
        out.head(0, "").i(master ? 1 : 0);
    }

    void danceStatus(DataInputStream in, Reply out) throws IOException {
        int status = in.readByte();
        if (roomieId == 0) {
            out.head(1, "不在房间中");
            return;
        }
        danceStatus = status;
        out.head(0, "").i(status);
    }

    void startMatching(DataInputStream in, Reply out) throws IOException {
        for (int n = in.readShort(); n > 0; n--) {
            in.readShort();
        }
        for (int n = in.readShort(); n > 0; n--) {
            in.readShort();
        }
        boolean condition = in.readByte() == 1;
        if ((condition ? conditionMatches : randomMatches) == 0) {
            out.head(2, "今日匹配次数已用完");
            return;
        }
        if (condition) {
            conditionMatches--;
        } else {
            randomMatches--;
        }
        matching = true;
        out.head(0, "");
    }

    void cancelMatching(Reply out) {
        if (!matching) {
            out.head(1, "没有在匹配");
            return;
        }
        matching = false;
        out.head(0, "").i(0);
    }

    void surplus(Reply out) {
        out.head(0, "").b(randomMatches > 0 ? 1 : 0).b(0).i(randomMatches)
                .b(conditionMatches > 0 ? 1 : 0).b(1).i(conditionMatches)
                .b(friendMatches > 0 ? 1 : 0).b(2).i(friendMatches)
                .b(0).i(0)
                .b(dailyMatches > 0 ? 1 : 0).b(3).i(dailyMatches);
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

    static boolean owns(Player player, int group, int itemId) {
        for (int[] item : player.items) {
            if (item[0] == group && item[2] == itemId && item[3] > 0) {
                return true;
            }
        }
        return false;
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
