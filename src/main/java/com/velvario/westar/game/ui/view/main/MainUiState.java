package com.velvario.westar.game.ui.view.main;

/**
 * The state of the main screen's panels that a screen opened over it keeps; the player card
 * creates one and keeps nothing in it yet.
 */
public final class MainUiState {
}
