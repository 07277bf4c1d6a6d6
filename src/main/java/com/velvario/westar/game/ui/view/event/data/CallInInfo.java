package com.velvario.westar.game.ui.view.event.data;

/**
 * A call-in: another player asks the player over, with a few words.
 */
public final class CallInInfo {

    public final long playerId;

    public final String name;

    public final String message;

    public CallInInfo(long playerId, String name, String message) {
        this.playerId = playerId;
        this.name = name;
        this.message = message;
    }
}
