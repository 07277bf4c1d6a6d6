package com.velvario.westar.im.base.client.model;

/**
 * A game player id and the channel-SDK user id of the same person.
 */
public class UserMapping {

    public long playerId;

    public String userId;
}
