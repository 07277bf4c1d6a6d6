package com.velvario.westar.game.model;

/**
 * How the game runs: Debug adds the developer's tools (the debug menu on a long press of the
 * main button).
 */
public enum RunMode {
    Debug,
    Release
}
