package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.ui.view.nearby.NearbyPlayer;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;

/**
 * Sets data to the players near the player, by player id.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(l playerId, txt name, b sex, s level,
 * i distance, str photo).
 */
final class NearPlayersHandler extends ReplyHandler<HashMap<Long, NearbyPlayer>> {

    NearPlayersHandler(GameDataManager manager, SyncObject<HashMap<Long, NearbyPlayer>> sync) {
        super(sync);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        HashMap<Long, NearbyPlayer> players = new HashMap<Long, NearbyPlayer>();
        for (int n = reader.readShort(); n > 0; n--) {
            NearbyPlayer player = new NearbyPlayer();
            player.playerId = reader.readLong();
            player.name = reader.readText();
            player.sex = reader.readByte();
            player.level = reader.readShort();
            player.distance = reader.readInt();
            player.photo = reader.readString();
            players.put(player.playerId, player);
        }
        sync.data = players;
    }
}
