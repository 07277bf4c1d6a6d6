package com.velvario.westar.im.core.client;

import com.velvario.westar.im.client.session.user.FriendList;

/**
 * The IM session of the signed-in player.
 */
public final class ImContext {

    private static final ImContext instance = new ImContext();

    public static ImContext getInstance() {
        return instance;
    }

    private final ImUserManager userManager = new ImUserManager();

    private final ImPlayerManager playerManager = new ImPlayerManager();

    private final Session session = new Session();

    public Session getSession() {
        return session;
    }

    public ImUserManager getUserManager() {
        return userManager;
    }

    public ImPlayerManager getPlayerManager() {
        return playerManager;
    }

    /**
     * Called when the player comes back from another activity.
     */
    public void refresh() {
    }

    /**
     * The signed-in IM session.
     */
    public static final class Session {

        private final Account account = new Account();

        public Account getAccount() {
            return account;
        }
    }

    /**
     * The IM account of the session: its id is the player's id, set at sign-in.
     */
    public static final class Account {

        public long accountId;
    }

    private final MessageCenter messageCenter = new MessageCenter();

    public MessageCenter getMessageCenter() {
        return messageCenter;
    }

    private final FriendList friendList = new FriendList();

    private final FriendManager friendManager = new FriendManager(friendList);

    public FriendList getFriendList() {
        return friendList;
    }

    public FriendManager getFriendManager() {
        return friendManager;
    }
}
