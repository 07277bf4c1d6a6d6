package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.MatchState;
import com.velvario.westar.game.model.data.lovers.RoomInfo;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.event.model.LoversEvent;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Takes the game server's lovers-room pushes to the room that is open (the room registers when it
 * opens and unregisters when it closes). A friend's invitation with no room open asks the player,
 * and taken opens the friend's room; a lost connection while in a room opens it again to be
 * restored.
 * <p>
 * Layouts: the room = l roomieId; txt name; str photo; b friend; b the player leads. Matching
 * info: the room. Invitation answer: i code; str message; the room if code 0. Invitation: i code;
 * str text; l inviterId. Player action: b position; str shower; s action; i value; i value left.
 * Feeling update: b event; str date; l uid; i feels. Add-friend answer: b result; str text; str
 * pid. Event: b action item; l eventId; l senderId; txt senderName; str content; b type; b state.
 * Roomie asset update: l feelsTime. Room status: str text. Master, begin dance: empty.
 */
public final class RoomPushRouter implements RequestListener {

    private static final RoomPushRouter instance = new RoomPushRouter();

    private volatile LoversRoomView room;

    /** The friend whose invitation came last. */
    private volatile long inviterId;

    private RoomPushRouter() {
    }

    /** Starts taking the pushes, once for the whole session. */
    public static void listen() {
        NetworkManager.getInstance().addPushListener(instance);
    }

    static void open(LoversRoomView view) {
        instance.room = view;
    }

    static void close(LoversRoomView view) {
        if (instance.room == view) {
            instance.room = null;
        }
    }

    @Override
    public void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        LoversRoomView view = room;
        SBMessage reader = response.getReader();
        switch (response.getProtocolId()) {
            case ProtocolId_MsgToInviteFriendForLovesRoomNotify: {
                int code = reader.readInt();
                String text = reader.readString();
                inviterId = reader.readLong();
                if (view != null) {
                    view.onInviteFriendNotify(code, text);
                } else {
                    DialogManager.getInstance().showConfirm(GameContext.StringRes.getTipTitle(), text, false,
                            confirmed -> {
                                if (confirmed) {
                                    acceptInvite();
                                }
                            });
                }
                return;
            }
            default:
                break;
        }
        if (view == null) {
            return;
        }
        switch (response.getProtocolId()) {
            case ProtocolId_MatchingInfoNotify:
                applyRoom(reader);
                view.requestMatchingInfo();
                break;
            case ProtocolId_InviteFriendForLovesRoomNotify: {
                int code = reader.readInt();
                String message = reader.readString();
                if (code == 0) {
                    applyRoom(reader);
                }
                view.onResponse2InviteFriendForLovesRoomNotify(code, message);
                break;
            }
            case ProtocolId_PushLoversRoomMaster: view.onRoomMasterPushed(); break;
            case ProtocolId_ServerPushBeginDance: view.onServerPushBeginDance(); break;
            case ProtocolId_LoversRoomStatusNotify: view.onLoversRoomStatusNotify(reader.readString()); break;
            case ProtocolId_PlayerDoTheActionsNotify:
                view.onPlayerActionNotify(reader.readByte(), reader.readString(), reader.readShort(), reader.readInt(), reader.readInt());
                break;
            case ProtocolId_ServerPushFeelingUpdate:
                view.onResponseServerPushFeelingUpdate(reader.readByte(), reader.readString(), reader.readLong(), reader.readInt());
                break;
            case ProtocolId_PushAddFriendInLoversRoom:
                view.onAddFriendPushed(reader.readByte(), reader.readString(), reader.readString());
                break;
            case ProtocolId_RoomieAssetUpdate: view.onRoomieAssetUpdate(reader.readLong()); break;
            case ProtocolId_ServerPushEvent: {
                byte item = reader.readByte();
                LoversEvent event = new LoversEvent();
                event.setEventId(reader.readLong());
                event.setSenderId(reader.readLong());
                event.setSenderName(reader.readText());
                event.setContent(reader.readString());
                event.setType(reader.readByte());
                event.setState(reader.readByte());
                view.onResponseServerPushEvent(item, event);
                break;
            }
            default:
                break;
        }
    }

    /** The room found or joined: who the roomie is, whether a friend, who leads. */
    private static void applyRoom(SBMessage reader) {
        RoomInfo info = LoversManager.getInstance().getRoomState().getRoomInfo();
        info.setRoomieId(reader.readLong());
        info.setRoomieName(reader.readText());
        info.setRoomiePhoto(reader.readString());
        info.setFriendFlag(reader.readByte());
        LoversManager.getInstance().setRoomMaster(reader.readByte() == 1);
    }

    /** The connection was lost: a room the player is in opens again and is restored from the server. */
    @Override
    public void onRequestError(ProtocolRequest request) {
        final LoversRoomView view = room;
        if (request != null || view == null
                || MatchState.Normal != LoversManager.getInstance().getRoomState().getMatchState()) {
            return;
        }
        WeStarActivity.instance.runOnUiThread(() -> {
            LoversRoomView.closeRoom(view);
            LoversRoomView restored = new LoversRoomView(WeStarActivity.instance.contentView.rootView, EntryMode.Offline);
            restored.show(false);
            LoversRoomView.requestQueryLoversRoom(restored);
        });
    }

    @Override
    public void onRequestTimeout(ProtocolRequest request) {
    }

    /**
     * Takes the last friend's invitation, off the UI thread: in the friend's room (led by the
     * friend), the room opens for it.
     */
    static void acceptInvite() {
        final long inviter = instance.inviterId;
        new Thread(() -> {
            SyncObject sync = new SyncObject();
            GameDataManager.getInstance().verifyLoversRoomInvite(sync, (byte) 0, inviter, (short) 0, new short[0], (short) 0, new short[0]);
            if (!sync.isSuccess()) {
                DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), sync.getMessage());
                return;
            }
            LoversManager.getInstance().resetRoom();
            RoomInfo info = LoversManager.getInstance().getRoomState().getRoomInfo();
            info.setRoomieId(inviter);
            info.setFriendFlag((byte) 1);
            LoversManager.getInstance().getRoomState().setMatchState(MatchState.Normal);
            WeStarActivity.instance.runOnUiThread(() -> new LoversRoomView(WeStarActivity.instance.contentView.rootView,
                    EntryMode.ConfirmInvite).show(false));
        }, "AcceptInvite").start();
    }
}
