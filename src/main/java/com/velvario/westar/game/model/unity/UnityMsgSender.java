package com.velvario.westar.game.model.unity;

import com.unity3d.player.UnityPlayer;

/**
 * Sends commands to the Unity player: a method call on a game object of the Unity scene, with
 * one text argument. Unity answers through UnityMsgReceiver.
 */
public final class UnityMsgSender {

    private UnityMsgSender() {
    }

    public static void sendCommand(String gameObject, String method, String arg) {
        UnityPlayer.UnitySendMessage(gameObject, method, arg);
    }
}
