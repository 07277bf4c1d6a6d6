package com.velvario.westar.game.model.data.module.session;

/**
 * The state of the player's session.
 */
public class SessionInfo {
}
