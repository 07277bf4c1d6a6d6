package com.velvario.westar.im.core.service.model;

/**
 * What a friend request carries besides its texts; the requests sent so far carry nothing more.
 */
public final class AppendRequest {
}
