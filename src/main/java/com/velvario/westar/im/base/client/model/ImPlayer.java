package com.velvario.westar.im.base.client.model;

/**
 * A player the IM session knows (a friend), with its online state (above 0 = online).
 */
public class ImPlayer {

    public long id;

    public int onlineState;
}
