package com.velvario.westar.game.model;

/**
 * Where the game's scenes are drawn: plain Android views, or the Unity player under them.
 */
public enum PlatformType {
    Android,
    Unity
}
