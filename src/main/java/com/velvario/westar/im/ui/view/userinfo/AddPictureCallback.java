package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * The server's answer to a shared picture the player adds: on success the added picture joins the
 * player's pictures.
 */
final class AddPictureCallback extends PictureCallback {

    AddPictureCallback(UserInfoView view, SyncObject sync) {
        super(sync);
    }

    @Override
    void change(ArrayList<String> photos, String url) {
        photos.add(url);
    }
}
