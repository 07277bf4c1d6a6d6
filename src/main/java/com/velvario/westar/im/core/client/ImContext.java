package com.velvario.westar.im.core.client;

import com.velvario.westar.im.client.session.user.FriendList;
import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.SyncReply;
import com.velvario.westar.im.base.client.model.ImPlayer;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.contact.ImContact;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
     * A player signs in: the session is now that player's, with none of the last player's unread
     * messages, and its friends are asked for.
     */
    public void startSession(long accountId) {
        session.getAccount().accountId = accountId;
        messageCenter.clearUnread();
        NetworkManager.getInstance().addPushListener(messageCenter);
        requestFriendList(new SyncObject());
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

    /**
     * Asks the server for the player's friends without waiting: on the reply the player manager
     * and the friend list hold exactly the friends and sync succeeds; on an error or time-out it fails. Reply: b code;
     * str message; if code == 0: s n; n×(l playerId, str userId, txt name, b gender, i charm,
     * str headUrl).
     */
    public void requestFriendList(SyncObject sync) {
        sync.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetFrindListWithOutUserSystem);
        ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_GetFrindListWithOutUserSystem);
        request.setHandler(new SyncReply(sync) {
            @Override
            protected void onSuccess(SBMessage reader) {
                HashMap<Long, ImPlayer> friends = new HashMap<Long, ImPlayer>();
                for (int n = reader.readShort(); n > 0; n--) {
                    ImPlayer friend = new ImPlayer();
                    friend.id = reader.readLong();
                    reader.readString();
                    reader.readText();
                    reader.readByte();
                    reader.readInt();
                    reader.readString();
                    friends.put(friend.id, friend);
                }
                synchronized (playerManager.getPlayers()) {
                    playerManager.getPlayers().clear();
                    playerManager.getPlayers().putAll(friends);
                }
                friendList.replaceWith(friends.keySet());
            }
        });
        NetworkManager.getInstance().send(protocol, request);
    }

    private final ContactStore contactStore = new ContactStore();

    public ContactStore getContactStore() {
        return contactStore;
    }

    /**
     * The player's IM contacts besides the friends, by player id.
     */
    public static final class ContactStore {

        private final Map<Long, ImContact> contacts = new ConcurrentHashMap<Long, ImContact>();

        public Map<Long, ImContact> getContacts() {
            return contacts;
        }
    }
}
