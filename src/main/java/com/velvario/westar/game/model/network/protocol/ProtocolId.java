/*
 * Names each game-server message by the number its frame carries, so a sent request and the reply
 * that NetworkManager matches to it share one constant. Each constant holds its number in value:
 * getValue gives it for writing a frame, and fromValue turns a number read off the wire back into
 * a constant, or null. The numbers fall into ranges by area, and the order of declaration does not
 * follow them.
 */
package com.velvario.westar.game.model.network.protocol;

/**
 * The game server's protocol ids: a request frame carries one, and its reply carries the same.
 */
public enum ProtocolId {
    // account codes, friends and nearby players
    ProtocolId_GetXHash(8040),
    ProtocolId_BatchMMAccounts(8041),
    ProtocolId_GetFrindListWithOutUserSystem(8042),
    ProtocolId_GetFriendListFeeling(8043),
    ProtocolId_GetNearPlayers(8044),
    ProtocolId_SendFriendRequest(8045),
    ProtocolId_UpdateUserInfo(8050),
    ProtocolId_AddPicture(8051),
    ProtocolId_RemovePicture(8052),

    // shop, payment and awards
    ProtocolId_BatchBuyAvatars(8101),
    ProtocolId_BuyScene(8102),
    ProtocolId_RequestPayTrade(8103),
    ProtocolId_TopUpProfile(8104),
    ProtocolId_RequestRecommend(8105),
    ProtocolId_AcceptOrRejectGoods(8106),
    ProtocolId_BatchGiveAvatars(8107),
    ProtocolId_GetAward(8110),
    ProtocolId_GetGameAward(8111),
    ProtocolId_GetDailyAcceptAward(8112),
    ProtocolId_GetDailyExchange(8113),
    ProtocolId_ExchangeGoldAndLove(8114),
    ProtocolId_GetLotteryRecord(8120),
    ProtocolId_GetLotteryReward(8121),

    // dance, scores and rankings
    ProtocolId_CommitDanceDatas(8201),
    ProtocolId_SubmitDanceScores(8202),
    ProtocolId_GetRankingDatas(8210),
    ProtocolId_GetLoveRanking(8211),
    ProtocolId_GetSongRankingInfo(8212),
    ProtocolId_GetCharmRanking(8213),
    ProtocolId_GetLoveWeekSongRanking(8214),
    ProtocolId_getplaterSceneStage(8220),

    // lovers room and matching
    ProtocolId_InviteFriendToLoversRoom(8301),
    ProtocolId_VerifyInviteFriendToLoversRoom(8302),
    ProtocolId_CancelInviteFriendToLoversRoom(8303),
    ProtocolId_AddAndArgeeFriendInLoversRoom(8304),
    ProtocolId_ClientQueryLoversRoom(8305),
    ProtocolId_PlayerExitToLoversRoom(8306),
    ProtocolId_PlayerRestartToLoversRoom(8307),
    ProtocolId_ChangeLoversRoomMaster(8308),
    ProtocolId_ChangeDanceStatus(8309),
    ProtocolId_HeartForLoversRoom(8310),
    ProtocolId_LoversUpdate(8311),
    ProtocolId_PlayerDoTheActions(8312),
    /**
     * Matching requests sit with the lovers-room ids; NetworkManager keeps one waiting queue per
     * id, so two StartMatching requests in flight get their replies oldest first.
     */
    ProtocolId_StartMatching(8320),
    ProtocolId_CancelMatching(8321),
    ProtocolId_VerifyMatching(8322),
    ProtocolId_SurplusMatchingCount(8323),

    // pushes of the lovers room, which the server sends unasked
    ProtocolId_MatchingInfoNotify(8330),
    /**
     * When no request of the same id is waiting, NetworkManager.dispatch passes a frame with one
     * of these ids to every push listener instead of a handler.
     */
    ProtocolId_PushLoversRoomMaster(8331),
    ProtocolId_ServerPushBeginDance(8332),
    ProtocolId_LoversRoomStatusNotify(8333),
    ProtocolId_PlayerDoTheActionsNotify(8334),
    ProtocolId_MsgToInviteFriendForLovesRoomNotify(8335),
    ProtocolId_InviteFriendForLovesRoomNotify(8336),
    ProtocolId_ServerPushEvent(8337),
    ProtocolId_ServerPushFeelingUpdate(8338),
    ProtocolId_RoomieAssetUpdate(8339),
    ProtocolId_PushAddFriendInLoversRoom(8340),

    // IM letters: sent, and pushed to the player
    ProtocolId_SendImLetter(8060),
    /**
     * Declared after higher numbers; fromValue scans by value, not by position, so the order of
     * the constants does not matter to decoding.
     */
    ProtocolId_ImLetterNotify(8061),

    // events and tasks
    ProtocolId_GetEventList(8420),
    ProtocolId_GetLoversEvent(8423),
    ProtocolId_GetTaskList(8430),
    ProtocolId_CommitTaskStory(8431),

    // players, roles and the team
    ProtocolId_GetRoleDatas(8901),
    ProtocolId_GetRoleListDatas(8902),
    ProtocolId_GetBatchPlayerLevel(8903),
    ProtocolId_GetBatchPlayerEmployState(8904),
    ProtocolId_EmployDismissFriendOrNPC(8905),
    ProtocolId_GetTodayEmployInfo(8906),
    ProtocolId_Getnpc(8907),
    ProtocolId_ComRoleDatas_Wew(8910),
    ProtocolId_CommitNewRolePlayerDatas(8915),
    ProtocolId_GetPlayerDatasInfo(8916);

    /**
     * Each value has to be unique and fit in 16 bits unsigned: frames write it with writeShort and
     * read it back with readUnsignedShort, so 8040 survives the round trip unchanged.
     */
    private final int value;

    ProtocolId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The id with this value, or null if there is none. */
    public static ProtocolId fromValue(int value) {
        for (ProtocolId id : values()) {
            if (id.value == value) {
                return id;
            }
        }
        // An unknown number gives null rather than an exception; NetworkManager logs such a frame
        // and drops it.
        return null;
    }
}
