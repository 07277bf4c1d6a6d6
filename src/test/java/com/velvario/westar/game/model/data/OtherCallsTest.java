package com.velvario.westar.game.model.data;

import com.velvario.westar.game.model.data.lottery.LotteryRecord;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.person.avatar.Equipment;
import com.velvario.westar.game.ui.view.event.model.EventData;
import com.velvario.westar.game.ui.view.event.model.LoversEvent;
import com.velvario.westar.game.ui.view.nearby.NearbyPlayer;
import com.velvario.westar.im.base.sync.SyncObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: the other calls of GameDataManager, each reaching its reply from the game server.
 */
public class OtherCallsTest extends GameServerCase {

    /**
     * Returns the count of the first equipment entry with this id, or 0 when the player has none.
     */
    private int items(int itemId) {
        for (Equipment item : manager.getPlayerState().equipments.getItems()) {
            if (item.itemId == itemId) {
                return item.count;
            }
        }
        return 0;
    }

    @Test
    public void playersRolesAndStages() throws Exception {
        HashMap<Long, Byte> states = new HashMap<Long, Byte>();
        // The returned map is copied into states: 10002 comes back employed (1), 10003 not (0).
        call(s -> states.putAll(manager.fetchEmployStates(s, new LinkedList<Long>(Arrays.asList(10002L, 10003L)))));
        assertEquals(Byte.valueOf((byte) 1), states.get(10002L));
        assertEquals(Byte.valueOf((byte) 0), states.get(10003L));
        HashMap<Long, Short> levels = new HashMap<Long, Short>();
        // The key is put in first; the call fills the values of the map it is given, here level 12
        // for 10004.
        levels.put(10004L, (short) 0);
        call(s -> manager.fetchPlayerLevels(s, levels));
        assertEquals(Short.valueOf((short) 12), levels.get(10004L));
        // Data holds 2 for the two ids, and the players are stored in the manager's player map,
        // read on the next line.
        assertEquals(Integer.valueOf(2), call((SyncObject<Integer> s) -> manager.fetchRoleList(s, new ArrayList<Long>(Arrays.asList(10002L, 10004L)))).data);
        assertEquals("大卫", manager.getPlayerMap().get(10004L).name);
        // getPersonById blocks on the server, so it runs through offUi like the other calls.
        assertEquals("小雨", offUi(() -> manager.getPersonById(10003)).name);
        // An unknown code is left out of the result rather than mapped to anything, so the size is
        // 1.
        HashMap<String, Long> ids = call((SyncObject<HashMap<String, Long>> s) -> manager.convertCodesToPlayerIds(s, new ArrayList<String>(Arrays.asList("uc10004", "nobody")))).data;
        assertEquals(Long.valueOf(10004), ids.get("uc10004"));
        assertEquals(1, ids.size());
        assertEquals(3, call((SyncObject<HashMap<Long, NearbyPlayer>> s) -> manager.fetchNearPlayers(s)).data.size());
        HashMap<Long, Short> feelings = new HashMap<Long, Short>();
        call(s -> manager.fetchFriendFeeling(s, feelings));
        assertEquals(Short.valueOf((short) 3), feelings.get(10002L));
        assertArrayEquals(new Object[] {10002L, "阿杰"}, call((SyncObject<Object[]> s) -> manager.requestOtherPayment(s)).data);

        call(s -> manager.fetchSceneStage(s));
        // The stage reply is kept in manager.stageStates, keyed by stage id.
        assertEquals(Byte.valueOf((byte) 2), manager.stageStates.get((short) 1));
        // fetchNpc returns its result directly; afterwards item 9002 shows a count of 3.
        assertTrue(offUi(() -> manager.fetchNpc(new SyncObject(), (short) 9002, 5)));
        assertEquals(3, items(9002));
        TodayEmployInfo[] today = new TodayEmployInfo[1];
        call(s -> today[0] = manager.fetchTodayEmployInfo(s));
        assertEquals(0, today[0].employCount);
        assertEquals(1, today[0].employedCount);
        // the whole local state goes to the server: loaded again, the player is what was sent
        manager.getPlayerState().addCoin(-1000);
        manager.getPlayerState().getPerson().sex = PersonSex.PersonSex_Boy;
        assertTrue(call(s -> manager.commitNewRolePlayerData(s, 2)).isSuccess());
        call(s -> manager.fetchFullPlayerData(s, PLAYER));
        assertEquals(4000, manager.getPlayerState().getCoin());
        assertEquals(PersonSex.PersonSex_Boy, manager.getPlayerState().getPerson().sex);
    }

    /** A null record in the song book is left out of the count, so the server reads the rest. */
    @Test
    public void aNullSongRecordIsNotCounted() throws Exception {
        // A null at the head of the song list must not stop the commit from succeeding.
        manager.getPlayerState().getSongBook().getSongs().add(0, null);
        assertTrue(call(s -> manager.commitNewRolePlayerData(s, 2)).isSuccess());
    }

    @Test
    public void roomActionsEventsAndGifts() throws Exception {
        PersonFactory state = manager.getPlayerState();
        call(s -> manager.inviteFriendToRoom(s, 10002, (short) 0, new short[0], (short) 0, new short[0]));
        // The data returned is 3, the same as the status byte sent.
        assertEquals(Integer.valueOf(3), call((SyncObject<Integer> s) -> manager.changeDanceStatus(s, (byte) 3, (short) 1, (short) 0, null)).data);
        // The third value of the reply, 75, becomes the player's currentPower.
        assertArrayEquals(new Integer[] {1, 1, 75}, call((SyncObject<Integer[]> s) -> manager.doPlayerAction(s, (short) 1, true)).data);
        assertEquals(75, state.currentPower);
        assertArrayEquals(new Long[] {10003L, 2L}, call((SyncObject<Long[]> s) -> manager.updateFavorability(s, 10003, (byte) 1, "")).data);
        // Love falls from the starting 300 to 200 after the favorability call.
        assertEquals(200, state.getLover());
        assertTrue(call(s -> manager.cancelFriendInvite(s, 10002)).isSuccess());

        LoversEvent invitation = call((SyncObject<LoversEvent> s) -> manager.fetchLoversEvent(s)).data;
        assertEquals(7001, invitation.getEventId());
        assertEquals(1, invitation.getItems().size());
        ArrayList<EventData> events = new ArrayList<EventData>();
        // The SyncObject's data holds 2, set by the call; the list it returns is copied into
        // events and addAll's boolean is dropped.
        assertEquals(Integer.valueOf(2), call((SyncObject<Integer> s) -> events.addAll(manager.fetchEventList(s))).data);
        assertArrayEquals(new Long[] {8001L, 10003L}, call((SyncObject<Long[]> s) -> manager.acceptOrRejectGoods(s, 8001, (byte) 1, null)).data);
        // Accepting gift 8001 from 10003 puts one item 1108 into the equipment.
        assertEquals(1, items(1108));
    }

    @Test
    public void gameAwardTasksAndTheLuckyWheel() throws Exception {
        PersonFactory state = manager.getPlayerState();
        assertTrue(call(s -> manager.getGameAward(s, (short) 1, (short) 2)).isSuccess());
        // The 170 coins gained are two times 85.
        assertEquals(5170, state.getCoin()); // best 8500 on song 1: 85 coins a dance
        HashMap<Object, Object> tasks = new HashMap<Object, Object>();
        call(s -> tasks.putAll(manager.fetchTaskList(s)));
        assertEquals((byte) 0, tasks.get(501L));
        LotteryRecord[] prize = new LotteryRecord[1];
        call(s -> prize[0] = manager.fetchLotteryReward(s));
        // The 500-coin prize raises coins from 5170 to 5670.
        assertEquals(500, prize[0].item.getValue());
        assertEquals(5670, state.getCoin());
        ArrayList<LotteryRecord> records = new ArrayList<LotteryRecord>();
        call(s -> records.addAll(manager.fetchLotteryRecord(s)));
        // The first record listed has the same time as the prize just drawn.
        assertEquals(prize[0].time, records.get(0).time);
    }
}
