package com.velvario.westar.game.ui.activity;

import android.content.ContextWrapper;

import com.unity3d.player.UnityPlayer;

/**
 * The Unity player that draws the game's scenes under the Android layers.
 */
public class GameUnityPlayer extends UnityPlayer {

    public GameUnityPlayer(ContextWrapper context) {
        super(context);
    }
}
