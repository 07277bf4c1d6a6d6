package com.velvario.westar.im.core.client;

import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.SyncReply;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.client.session.user.FriendList;
import com.velvario.westar.im.core.service.model.AppendRequest;

/**
 * Sends the signed-in player's friend requests.
 */
public final class FriendManager {

    private final FriendList friendList;

    FriendManager(FriendList friendList) {
        this.friendList = friendList;
    }

    /**
     * Asks the player to become a friend and blocks until the reply, an error or the time-out; sync
     * tells whether the request went through and carries the server's message. A request the
     * player accepts at once makes the player a friend of the session.
     * <p>
     * Request: l playerId; str message; str remark; str group. Reply: b code; str message;
     * if code == 0: b accepted (1 = yes).
     */
    public void sendRequest(SyncObject sync, long playerId, String message, String remark, String group,
            AppendRequest append) {
        sync.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_SendFriendRequest);
        protocol.getBody().writeLong(playerId);
        protocol.getBody().writeString(message);
        protocol.getBody().writeString(remark);
        protocol.getBody().writeString(group);
        ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_SendFriendRequest);
        request.setHandler(new SyncReply(sync) {
            @Override
            protected void onSuccess(SBMessage reader) {
                if (reader.readByte() == 1) {
                    friendList.add(playerId);
                }
            }
        });
        NetworkManager.getInstance().send(protocol, request);
        while (sync.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
