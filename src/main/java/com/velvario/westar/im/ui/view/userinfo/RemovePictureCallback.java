package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * The server's answer to a shared picture the player removes: on success the removed picture leaves the
 * player's pictures.
 */
final class RemovePictureCallback extends PictureCallback {

    RemovePictureCallback(UserInfoView view, SyncObject sync) {
        super(sync);
    }

    @Override
    void change(ArrayList<String> photos, String url) {
        photos.remove(url);
    }
}
