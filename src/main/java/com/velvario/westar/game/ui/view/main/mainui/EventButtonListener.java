/*
 * When the panel is ready, plays the open sound and opens the events dialog. It then clears the
 * pending events, the player's event state and the button's tag.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import android.view.View;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.logic.event.EventManager;
import com.velvario.westar.game.model.logic.player.EventState;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.event.EventDialog;

/**
 * The event button opens the player's events, which are then looked at: none waits any more and
 * the tag goes.
 */
final class EventButtonListener implements View.OnClickListener {

    private final MainPanel panel;

    EventButtonListener(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.isReady()) {
            GameContext.getInstance().audio.effects().play(GameContext.StringRes.getOpenSound());
            // The dialog is built before clearPending because its constructor reads the pending
            // count into its message. Built afterwards, it would always show 0.
            EventDialog dialog = new EventDialog(WeStarActivity.instance.dialogView.rootView);
            EventManager.getInstance().clearPending();
            // Resets the player's event state together with the button's tag below.
            GameDataManager.getInstance().getPlayerState().eventState = EventState.Normal;
            panel.eventMenuButton.clearTag();
            dialog.show(false);
        }
    }
}
