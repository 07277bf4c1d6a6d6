package com.velvario.westar.game.ui.view.event.model;

/**
 * The lovers' update of their feels level, with what it gives.
 */
public class LoversUpdateEvent extends LoversEvent {
}
