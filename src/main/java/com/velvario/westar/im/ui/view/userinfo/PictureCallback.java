package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.network.request.SyncReply;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.ui.activity.UIIMActivity;
import com.velvario.westar.sdk.api.user.TPUser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Takes the server's answer to a changed shared picture: on success the player's pictures change,
 * otherwise the player is told why; the waiter is released either way.
 * <p>
 * Reply: b code; str message; if code == 0: str url (the picture changed).
 */
abstract class PictureCallback extends SyncReply {

    PictureCallback(SyncObject sync) {
        super(sync);
    }

    /** Applies the change of the picture at url to the player's pictures. */
    abstract void change(ArrayList<String> photos, String url);

    @Override
    protected final void onSuccess(SBMessage reader) {
        TPUser persional = GameContext.GameSdk.getSDKApi().getPersional();
        ArrayList<String> photos = new ArrayList<String>();
        if (persional.getPhotos() != null) {
            photos.addAll(Arrays.asList(persional.getPhotos()));
        }
        change(photos, reader.readString());
        persional.setPhotos(photos.toArray(new String[0]));
    }

    @Override
    protected final void onFinish(byte code, String message) {
        if (code != 0) {
            UIIMActivity.activity.showToast(message);
        }
    }
}
