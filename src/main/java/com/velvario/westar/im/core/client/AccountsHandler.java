/*
 * Collects the player-to-user-id pairs of a reply into the list the caller passes in, and reports
 * the outcome on the shared SyncObject. The caller sets sync.running and polls it, and each
 * callback ends by clearing it, which releases that wait.
 */
package com.velvario.westar.im.core.client;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.im.base.client.model.UserMapping;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Reads the SDK user ids of players for ImUserManager.queryUsers.
 * <p>
 * Reply: s n; n×(l playerId, str userId). No code or message: LoversRoomView
 * reads the same reply.
 */
final class AccountsHandler implements RequestListener {

    private final SyncObject sync;

    private final ArrayList<UserMapping> out;

    AccountsHandler(SyncObject sync, ArrayList<UserMapping> out) {
        this.sync = sync;
        this.out = out;
    }

    @Override
    public void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        try {
            SBMessage reader = response.getReader();
            // The reply is a short count n, then n pairs. A count of zero or less adds nothing and
            // still succeeds.
            for (int n = reader.readShort(); n > 0; n--) {
                UserMapping mapping = new UserMapping();
                mapping.playerId = reader.readLong();
                mapping.userId = reader.readString();
                out.add(mapping);
            }
            sync.setSuccess(true);
        } finally {
            // This sits in finally so that a read that throws still clears running and the caller
            // stops waiting. Success is then left unset here.
            sync.running = false;
        }
    }

    @Override
    public void onRequestError(ProtocolRequest request) {
        // An error or a time-out adds nothing to out and reports failure.
        sync.setSuccess(false);
        sync.running = false;
    }

    @Override
    public void onRequestTimeout(ProtocolRequest request) {
        sync.setSuccess(false);
        sync.running = false;
    }
}
