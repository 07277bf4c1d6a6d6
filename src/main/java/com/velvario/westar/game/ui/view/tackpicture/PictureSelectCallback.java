package com.velvario.westar.game.ui.view.tackpicture;

import java.io.File;

/**
 * Told of each photo a PhotoPicker keeps.
 */
public interface PictureSelectCallback {

    void onPictureSelected(File picture);
}
