package com.velvario.westar.game.model.data.lovers;

/**
 * The state of the room, by its wire value (the ordinal).
 */
public enum RoomStatus {
    Normal,
    RoomieOffline,
    RoomDestroyWithRoomieExit,
    RoomDestroyWithRoomieOffline
}
