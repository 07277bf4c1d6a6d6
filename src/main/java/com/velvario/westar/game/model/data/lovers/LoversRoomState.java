package com.velvario.westar.game.model.data.lovers;

import com.velvario.westar.game.model.data.room.MatchCondition;
import com.velvario.westar.game.model.data.room.RoomManager;

/**
 * The player's state in the lovers room: the search (match state, matches left, the condition it
 * matches by), and in a room the room itself, both players' dance status, whether the roomie is
 * still there and the friend asks left.
 */
public final class LoversRoomState {

    private final MatchingCount matchingCount = new MatchingCount();

    private volatile MatchState matchState = MatchState.Null;

    private volatile DanceStatus selfDanceStatus = DanceStatus.Normal;

    private volatile DanceStatus roomieDanceStatus = DanceStatus.Normal;

    private volatile OnlineState roomieOnlineState = OnlineState.Normal;

    private volatile RoomStatus roomStatus = RoomStatus.Normal;

    private RoomInfo roomInfo = new RoomInfo();

    private AddFriendInfo addFriendInfo = new AddFriendInfo();

    public MatchingCount getMatchingCount() {
        return matchingCount;
    }

    public MatchState getMatchState() {
        return matchState;
    }

    public void setMatchState(MatchState matchState) {
        this.matchState = matchState;
    }

    public DanceStatus getSelfDanceStatus() {
        return selfDanceStatus;
    }

    public void setSelfDanceStatus(DanceStatus status) {
        selfDanceStatus = status;
    }

    public DanceStatus getRoomieDanceStatus() {
        return roomieDanceStatus;
    }

    public void setRoomieDanceStatus(DanceStatus status) {
        roomieDanceStatus = status;
    }

    public OnlineState getRoomieOnlineState() {
        return roomieOnlineState;
    }

    public RoomStatus getRoomStatus() {
        return roomStatus;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /** The condition the player matches by ("any" after reset). */
    public MatchCondition getMatchInfo() {
        return RoomManager.getInstance().getMatching().getCondition();
    }

    public AddFriendInfo getAddFriendInfo() {
        return addFriendInfo;
    }

    /** The room as the server reports it: its status, the roomie's presence and dance status. */
    void update(RoomStatus room, OnlineState roomie, DanceStatus roomieStatus) {
        roomStatus = room;
        roomieOnlineState = roomie;
        roomieDanceStatus = roomieStatus;
    }

    /** A new room: no roomie, both at Normal. */
    void reset() {
        roomInfo = new RoomInfo();
        addFriendInfo = new AddFriendInfo();
        update(RoomStatus.Normal, OnlineState.Normal, DanceStatus.Normal);
        selfDanceStatus = DanceStatus.Normal;
    }
}
