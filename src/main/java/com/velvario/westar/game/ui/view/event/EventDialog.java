/*
 * Shows either a count of pending events or one event with a single action button, whose option
 * follows from the event's id, type and sender. The action closes the dialog, runs the matching
 * game-server call on a new thread, writes the reply into the event and passes option, event,
 * result code and message to the listener on the UI thread.
 */
package com.velvario.westar.game.ui.view.event;

import android.view.View;
import android.view.ViewGroup;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.SetItem;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.option.EventType;
import com.velvario.westar.game.model.data.option.OptionButton;
import com.velvario.westar.game.model.logic.event.EventManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.PlainDialog;
import com.velvario.westar.game.ui.view.event.model.EventData;
import com.velvario.westar.game.ui.view.event.model.LoversEvent;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The player's events; or one lovers event with the option it offers: a new request to be lovers
 * is launched, a new update taken, the player's own request taken back, the roomie's accepted.
 * The option goes to the game server and its outcome to the listener, on the UI thread.
 */
public final class EventDialog extends PlainDialog {

    /**
     * Null when the dialog is built with the count-only constructor.
     */
    private EventData event;

    private EventDialogListener listener;

    private OptionButton option;

    public EventDialog(ViewGroup parent) {
        super(parent, "事件", "待处理的事件：" + EventManager.getInstance().getPendingCount());
    }

    public EventDialog(ViewGroup parent, EventData event, EventDialogListener listener) {
        super(parent, event.getType() == EventType.LoversUpdate.getValue() ? "好感升级" : "情侣邀请",
                describe(event));
        this.event = event;
        this.listener = listener;
        // Id 0 means the event has not reached the server yet, so the option sends it: an update
        // for update-type events, a launch otherwise. With an id, the player's own event offers
        // cancel and anyone else's offers accept.
        if (event.getEventId() == 0) {
            option = event.getType() == EventType.LoversUpdate.getValue() ? OptionButton.OPTIONBUTTON_LOVERSUPDATE
                    : OptionButton.OPTIONBUTTON_LOVERSLAUNCH;
        } else if (event.getSenderId() == GameDataManager.getInstance().getPlayerState().playerId) {
            option = OptionButton.OPTIONBUTTON_LOVERSRCANCEL;
        } else {
            option = OptionButton.OPTIONBUTTON_LOVERSACCEPT;
        }
        String[] labels = {"发出邀请", "查看", "取消", "升级", "拒绝", "取消邀请", "接受"};
        // The label is picked by the option's position in OptionButton, so this array must follow
        // the enum's order.
        action.setText(labels[option.ordinal()]);
        action.setVisibility(View.VISIBLE);
    }

    private static String describe(EventData event) {
        // String.valueOf turns a null sender name into the text "null" instead of failing.
        StringBuilder text = new StringBuilder(String.valueOf(event.getSenderName()));
        if (event.getContent() != null) {
            text.append("：").append(event.getContent());
        }
        if (event instanceof LoversEvent) {
            // Each gift goes on its own line, written by the item's toString.
            for (SetItem item : ((LoversEvent) event).getItems()) {
                text.append("\n").append(item);
            }
        }
        return text.toString();
    }

    @Override
    protected void onAction() {
        close(0);
        new Thread(() -> {
            SyncObject<Long[]> sync = new SyncObject<Long[]>();
            GameDataManager manager = GameDataManager.getInstance();
            if (option == OptionButton.OPTIONBUTTON_LOVERSRCANCEL) {
                manager.cancelFriendInvite(sync, LoversManager.getInstance().getRoomie().uid);
            } else {
                // Every option other than launch, accept included, sends the update type.
                int type = option == OptionButton.OPTIONBUTTON_LOVERSLAUNCH ? EventType.LoversRequest.getValue()
                        : EventType.LoversUpdate.getValue();
                manager.updateFavorability(sync, event.getSenderId(), (byte) type, null);
                if (sync.isSuccess() && option == OptionButton.OPTIONBUTTON_LOVERSLAUNCH) {
                    // A launch takes the new event id from the reply's first value. Any other
                    // successful update takes the feels value from the second value, unboxed and
                    // then narrowed to int.
                    event.setEventId(sync.data[0]);
                } else if (sync.isSuccess()) {
                    event.setFeelsValue((int) (long) sync.data[1]);
                }
            }
            // Result code 0 means success and 1 means any failure.
            WeStarActivity.instance.runOnUiThread(() -> listener.onDataUpdate(option, event, sync.isSuccess() ? 0 : 1,
                    sync.getMessage()));
        }, "EventDialogOption").start();
    }
}
