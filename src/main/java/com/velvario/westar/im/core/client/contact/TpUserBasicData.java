package com.velvario.westar.im.core.client.contact;

/**
 * A user's account as the account query gives it: player id and user name.
 */
public final class TpUserBasicData {

    public long uid;

    public String name;
}
