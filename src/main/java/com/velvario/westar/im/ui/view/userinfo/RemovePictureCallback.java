package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.ui.activity.UIIMActivity;
import com.velvario.westar.sdk.api.user.TPUser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Takes the server's answer to a removed shared picture: on success the picture leaves the
 * player's pictures, otherwise the player is told why; the waiter is released either way.
 * <p>
 * Reply: b code; str message; if code == 0: str url (the picture removed).
 */
final class RemovePictureCallback implements RequestListener {

    private final SyncObject sync;

    RemovePictureCallback(UserInfoView view, SyncObject sync) {
        this.sync = sync;
    }

    @Override
    public void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        SBMessage reader = response.getReader();
        byte code = reader.readByte();
        String message = reader.readString();
        if (code == 0) {
            TPUser persional = GameContext.GameSdk.getSDKApi().getPersional();
            ArrayList<String> photos = new ArrayList<String>();
            if (persional.getPhotos() != null) {
                photos.addAll(Arrays.asList(persional.getPhotos()));
            }
            photos.remove(reader.readString());
            persional.setPhotos(photos.toArray(new String[0]));
        }
        finish(code, message);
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
        sync.setCode(code);
        sync.setSuccess(code == 0);
        sync.setMessage(message);
        if (code != 0) {
            UIIMActivity.activity.showToast(message);
        }
        sync.running = false;
    }
}
