package com.velvario.westar.game.model.data.shop;

/**
 * A stage the player owns, with its state (2 = cleared).
 */
public class SceneInfo {

    public final short sceneId;

    public final byte state;

    public SceneInfo(short sceneId, byte state) {
        this.sceneId = sceneId;
        this.state = state;
    }
}
