/*
 * A dialog that lists friends as buttons, where each tap invites that friend to the room. The
 * two-argument constructor fills the list from the server on a background thread; the
 * three-argument one shows only the given person. The invited flag records whether a tap happened.
 * Closing without a tap resets the room's status. A failed invite shows the server's message and
 * resets the status on the UI thread.
 */
package com.velvario.westar.game.ui.view.dance;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.PlainDialog;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.sdk.api.user.TPUser;

import java.util.ArrayList;

/**
 * Inviting a friend into the room: the player's friends (or the one friend the room was opened
 * for), a tap inviting one. The friend's answer comes to the room; closed without an invitation,
 * the room goes back to its searches.
 */
public final class FriendSearchView extends PlainDialog {

    private final LoversRoomView room;

    private final LinearLayout friends;

    private boolean invited;

    public FriendSearchView(ViewGroup parent, LoversRoomView room) {
        this(parent, room, null);
        // The friend list is fetched on a FriendSearchLoad thread, and its buttons are added on
        // the UI thread. A failed fetch leaves the list empty and shows no message.
        new Thread(() -> {
            SyncObject<ArrayList<TPUser>> sync = new SyncObject<ArrayList<TPUser>>();
            GameDataManager.getInstance().fetchFriendList(sync);
            if (sync.isSuccess()) {
                WeStarActivity.instance.runOnUiThread(() -> {
                    for (TPUser friend : sync.data) {
                        addFriend(friend.getPlayerId(), friend.getName());
                    }
                });
            }
        }, "FriendSearchLoad").start();
    }

    public FriendSearchView(ViewGroup parent, LoversRoomView room, Person friend) {
        super(parent, "邀请好友", "选择一位好友一起跳舞");
        this.room = room;
        friends = new LinearLayout(context);
        friends.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) message.getParent()).addView(friends, 2);
        if (friend != null) {
            addFriend(friend.uid, friend.name);
        }
    }

    private void addFriend(final long playerId, String name) {
        Button button = new Button(context);
        button.setText(name);
        button.setOnClickListener(v -> invite(playerId));
        friends.addView(button);
    }

    private void invite(final long playerId) {
        // Set before close(0), so that onHide, if the close runs it, skips the room reset.
        invited = true;
        close(0);
        new Thread(() -> {
            SyncObject sync = new SyncObject();
            GameDataManager.getInstance().inviteFriendToRoom(sync, playerId, (short) 0, new short[0], (short) 0, new short[0]);
            if (!sync.isSuccess()) {
                DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), sync.getMessage());
                // This runs on the InviteFriend thread, so the room's reset is posted to the UI
                // thread, while the tip is shown from here directly.
                WeStarActivity.instance.runOnUiThread(room::onStatusReset);
            }
        }, "InviteFriend").start();
    }

    @Override
    protected void onHide(int code) {
        // Only a close without a tap resets the room. After a tap, the room's status is reset only
        // if the invite fails.
        if (!invited) {
            room.onStatusReset();
        }
    }
}
