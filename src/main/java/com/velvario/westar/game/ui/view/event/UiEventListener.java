package com.velvario.westar.game.ui.view.event;

/**
 * Told of the game's UI events, with what each carries.
 */
public interface UiEventListener {

    void onEvent(Object... args);
}
