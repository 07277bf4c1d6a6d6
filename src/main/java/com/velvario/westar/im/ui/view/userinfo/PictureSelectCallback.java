package com.velvario.westar.im.ui.view.userinfo;

import java.io.File;

/**
 * Hears the picture a photo picker has taken, as a file.
 */
public interface PictureSelectCallback {

    void onPictureSelected(File file);
}
