/*
 * Exercises the team, lovers room, matching and friend-list calls of GameDataManager against the
 * game server. Each room test runs one sequence, because every step depends on the state the
 * previous reply left: invite, query, hand over the master role, rejoin, then exit twice. Replies
 * carry their result in SyncObject.data, so the tests compare numeric codes and ids as Integer,
 * Long or Byte values. Matching changes the condition of the shared RoomManager singleton and
 * resets it before the test ends.
 */
package com.velvario.westar.game.model.data;

import com.velvario.westar.game.model.data.person.EmployAction;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.model.data.room.RoomManager;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.sdk.api.user.TPUser;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: the team, the lovers room, matching and friends (阿杰 10002 and 小雨 10003 are the
 * player's friends; 阿杰 is in the team).
 */
public class RoomAndFriendsTest extends GameServerCase {

    @Test
    public void employThenDismissAFriend() throws Exception {
        // Only uid is set by hand; the assert after the employ call expects employTime and
        // expireTime on this same object to describe a hire that ends after it starts.
        Person yu = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_Left);
        yu.uid = 10003;
        assertTrue(call(s -> manager.employOrDismiss(s, EmployAction.EmployAction_Employ, yu, StagePosition.StagePosition_Left)).isSuccess());
        // The team grows from 1 to 2 members, and the hire takes 100 of the 5000 coins.
        assertEquals(2, manager.getPlayerState().team.getMembers().size());
        assertEquals(4900, manager.getPlayerState().getCoin());
        assertTrue(yu.expireTime > yu.employTime);
        // Employing a friend who is already in the team is refused.
        assertFalse(call(s -> manager.employOrDismiss(s, EmployAction.EmployAction_Employ, yu, StagePosition.StagePosition_Left)).isSuccess());

        assertTrue(call(s -> manager.employOrDismiss(s, EmployAction.EmployAction_Dismiss, yu, StagePosition.StagePosition_Left)).isSuccess());
        assertEquals(1, manager.getPlayerState().team.getMembers().size());
    }

    @Test
    public void aRoomThePlayerLeads() throws Exception {
        // Invites 10003 with one scene, 7, and no second items; each short count matches the
        // length of the array that follows it.
        assertTrue(call(s -> manager.inviteFriendToRoom(s, 10003, (short) 1, new short[] {7}, (short) 0, new short[0])).isSuccess());
        assertEquals(10003L, call(s -> manager.queryInLoversRoom(s)).data);
        // Handing over the master role answers 0, while a second request in the same room fails.
        SyncObject<Integer> master = call(s -> manager.changeRoomMaster(s));
        assertEquals(Integer.valueOf(0), master.data);
        // The lambda parameter type is written out because no assignment gives this call a target
        // type for its SyncObject<Integer>.
        assertFalse(call((SyncObject<Integer> s) -> manager.changeRoomMaster(s)).isSuccess());
        assertEquals((byte) 1, call(s -> manager.playerRejoinRoom(s)).data);

        // The first exit answers 0 and leaves the player in no room, so the query still succeeds
        // but with null data; a second exit answers 1.
        assertEquals(Integer.valueOf(0), call((SyncObject<Integer> s) -> manager.playerExitRoom(s)).data);
        SyncObject left = call(s -> manager.queryInLoversRoom(s));
        assertTrue(left.isSuccess());
        assertNull(left.data);
        assertEquals(Integer.valueOf(1), call((SyncObject<Integer> s) -> manager.playerExitRoom(s)).data);
    }

    @Test
    public void answerAnInvitationIntoAFriendsRoom() throws Exception {
        // Verifying the invitation from 10002 returns the inviter's id and adds 10002 to the
        // pending players.
        SyncObject sync = call(s -> manager.verifyLoversRoomInvite(s, (byte) 0, 10002, (short) 0, new short[0], (short) 0, new short[0]));
        assertEquals(10002L, sync.data);
        assertTrue(manager.getPendingPlayerIds().contains(10002L));
        // Replying to 10002 answers 2; replying to 10003, who sent no verified invitation, fails.
        assertEquals(Integer.valueOf(2), call((SyncObject<Integer> s) -> manager.replyLoversRoomInvite(s, (byte) 0, 10002)).data);
        assertFalse(call((SyncObject<Integer> s) -> manager.replyLoversRoomInvite(s, (byte) 0, 10003)).isSuccess());
    }

    @Test
    public void matchingCountsGoDownAndCancellingNeedsAMatch() throws Exception {
        // Three matches remain at the start.
        assertEquals(Integer.valueOf(3), call((SyncObject<Integer> s) -> manager.querySurplusMatchCount(s)).data);
        // nobody is level 50: the search stays under way
        RoomManager.getInstance().getMatching().getCondition().setLevels(50, 0);
        // Starting a search uses one match, so the count drops to 2 even though no partner is
        // found.
        assertTrue(call(s -> manager.startMatching(s, (short) 0, new short[0], (short) 1, new short[] {5}, (byte) 1)).isSuccess());
        // Resetting the condition on the singleton keeps the level-50 setting from reaching later
        // tests.
        RoomManager.getInstance().getMatching().getCondition().reset();
        assertEquals(Integer.valueOf(2), call((SyncObject<Integer> s) -> manager.querySurplusMatchCount(s)).data);
        // Cancelling the running search answers 0; with no search left, the second cancel answers
        // 1.
        assertEquals(Integer.valueOf(0), call((SyncObject<Integer> s) -> manager.cancelMatching(s)).data);
        assertEquals(Integer.valueOf(1), call((SyncObject<Integer> s) -> manager.cancelMatching(s)).data);
    }

    @Test
    public void fetchFriendListGivesTheFriends() throws Exception {
        SyncObject<ArrayList<TPUser>> sync = call(s -> manager.fetchFriendList(s));
        // The list holds the two friends in id order, 10002 and then 10003, whose user id reads
        // uc10003.
        assertEquals(2, sync.data.size());
        assertEquals("阿杰", sync.data.get(0).getName());
        assertEquals(10003, sync.data.get(1).getPlayerId());
        assertEquals("uc10003", sync.data.get(1).getUserId());
    }
}
