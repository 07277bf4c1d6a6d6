package com.velvario.westar.game.ui.view.communal;

/**
 * The screens the avatar shop leaves to: the IM pages, the main screen, or the photo of the new
 * look.
 */
public enum SceneType {
    SceneType_IM,
    SceneType_Main,
    SceneType_PhotoShootFromShop
}
