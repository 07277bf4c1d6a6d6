/*
 * Handles a pushed action from the room. It looks up the action item by its type; when the action
 * is on the roomie's side and a roomie is present, it sets the roomie's power and plays the
 * action's animation on the opponent model. Then, on the UI thread, it appends a chat line and
 * refreshes the roomie panel.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.ActionItem;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The roomie showed an action (position 1: the roomie's side): the roomie's model plays it, the
 * chat tells it, and the roomie's power is what is left after it.
 */
final class PlayerActionNotifyTask implements Runnable {

    private final LoversRoomView view;

    private final byte position;

    private final short actionType;

    private final String shower;

    private final int actionValue;

    private final int actionPassValue;

    PlayerActionNotifyTask(LoversRoomView view, byte position, short actionType, String shower, int actionValue, int actionPassValue) {
        this.view = view;
        this.position = position;
        this.actionType = actionType;
        this.shower = shower;
        this.actionValue = actionValue;
        this.actionPassValue = actionPassValue;
    }

    @Override
    public void run() {
        ActionItem action = LoversManager.getAction(actionType);
        Person roomie = LoversManager.getInstance().getRoomie();
        // Any other position, or no roomie, skips the power and the animation, but the chat line
        // and the panel refresh still happen.
        if (position == 1 && roomie != null) {
            // actionPassValue is the power left after the action, so it replaces the roomie's
            // power rather than being subtracted from it.
            roomie.power = actionPassValue;
            LoversRoomView.playOpponentCharAnim(action.animation);
        }
        WeStarActivity.instance.runOnUiThread(() -> {
            // The chat line has the form "<shower> : <action name>", with a space on each side of
            // the colon.
            LoversRoomView.appendChatMessage(view, shower + " : " + action.name);
            view.refreshRoomieInfo();
        });
    }
}
