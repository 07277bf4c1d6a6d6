package com.velvario.westar.engine.model.common.image;

/**
 * Where an image comes from, and at what size it is kept.
 */
public enum ImageSource {
    /** A small picture from a third-party address (a player's head photo), kept at 96 px. */
    THRIDPARTY_IMAGE_SMALL,
    /** A picture from an address of the game's own servers (a roomie's photo), kept at 96 px. */
    URL,
    /** A file of the game's own (a path on the device), kept at its own size. */
    FILE
}
