package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Takes the server's answer to the saved profile: the answer's code goes into the result (-1 on
 * a network error, -2 on a time-out) and the waiter is released.
 * <p>
 * Reply: b code; str message.
 */
final class UpdateUserInfoCallback implements RequestListener {

    private final SyncObject sync;

    private final ArrayList<Byte> result;

    UpdateUserInfoCallback(UserInfoView view, SyncObject sync, ArrayList<Byte> result) {
        this.sync = sync;
        this.result = result;
    }

    @Override
    public void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        SBMessage reader = response.getReader();
        byte code = reader.readByte();
        finish(code, reader.readString());
    }

    @Override
    public void onRequestError(ProtocolRequest request) {
        finish((byte) -1, GameContext.StringRes.getNetworkErrorMessage());
    }

    @Override
    public void onRequestTimeout(ProtocolRequest request) {
        finish((byte) -2, GameContext.StringRes.getNetworkErrorMessage());
    }

    private void finish(byte code, String message) {
        result.add(code);
        sync.setCode(code);
        sync.setSuccess(code == 0);
        sync.setMessage(message);
        sync.running = false;
    }
}
