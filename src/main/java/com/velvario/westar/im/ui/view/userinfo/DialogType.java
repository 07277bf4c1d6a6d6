package com.velvario.westar.im.ui.view.userinfo;

/**
 * What the profile page's drop-down list offers: zodiac signs, Chinese zodiac signs or sexes.
 */
enum DialogType {
    DIALOG_ZOD,
    DIALOG_CHZOD,
    DIALOG_SEX
}
