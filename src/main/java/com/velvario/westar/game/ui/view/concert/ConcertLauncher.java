package com.velvario.westar.game.ui.view.concert;

import com.velvario.westar.game.model.unity.UnityMsgSender;

/**
 * Readies the Unity scene for a concert, before it is handed the concert to play.
 */
public final class ConcertLauncher {

    private ConcertLauncher() {
    }

    public static void prepare() {
        UnityMsgSender.sendCommand("ConcertCtrl", "prepareConcert", "");
    }
}
