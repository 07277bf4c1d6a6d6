package com.velvario.westar.game.model.data.lovers;

/**
 * Whether the roomie is still in the room, by its wire value (the ordinal).
 */
public enum OnlineState {
    Normal,
    Exit,
    Offline,
    OfflineWithReset
}
