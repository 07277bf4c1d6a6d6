package com.velvario.westar.im.core.client;

import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.im.base.client.model.UserMapping;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Finds the channel-SDK users behind game players.
 */
public final class ImUserManager {

    /**
     * Asks the server for the SDK user id of each player and blocks until the reply, an error or
     * the time-out. On a reply, sync succeeds and out holds one mapping per player the server
     * knows. Request: s n; n×l playerId.
     */
    public void queryUsers(SyncObject sync, ArrayList<Long> playerIds, ArrayList<UserMapping> out) {
        sync.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_BatchMMAccounts);
        protocol.getBody().writeShort(playerIds.size());
        for (long playerId : playerIds) {
            protocol.getBody().writeLong(playerId);
        }
        ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_BatchMMAccounts);
        request.setHandler(new AccountsHandler(sync, out));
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
