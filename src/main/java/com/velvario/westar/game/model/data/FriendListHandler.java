package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.sdk.api.user.BaseTPUser;
import com.velvario.westar.sdk.api.user.TPUser;

import java.util.ArrayList;

/**
 * Sets data to the player's friends, for a channel without a user system of its own.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(l playerId, str userId, txt name, b gender,
 * i charm, str headUrl).
 */
final class FriendListHandler extends ReplyHandler<ArrayList<TPUser>> {

    FriendListHandler(GameDataManager manager, SyncObject<ArrayList<TPUser>> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        ArrayList<TPUser> friends = new ArrayList<TPUser>();
        for (int n = reader.readShort(); n > 0; n--) {
            TPUser friend = new BaseTPUser();
            friend.setPlayerId(reader.readLong());
            friend.setUserId(reader.readString());
            friend.setName(reader.readText());
            friend.setGender(reader.readByte());
            friend.setCharm(reader.readInt());
            friend.setHeadUrl(reader.readString());
            friend.setFriend((byte) 1);
            friends.add(friend);
        }
        sync.data = friends;
    }
}
