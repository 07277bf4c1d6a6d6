/*
 * Shows a change in feels with the roomie. When the update's uid matches the current roomie, the
 * room animates on the UI thread, starting from the roomie's stored feels and rising by the
 * difference to the new value.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The feels with the roomie changed to this value: the change shows and the panel follows.
 */
final class FeelingUpdateTask implements Runnable {

    private final LoversRoomView view;

    private final byte event;

    private final long uid;

    private final int feelsValue;

    private final String date;

    FeelingUpdateTask(LoversRoomView view, byte event, long uid, int feelsValue, String date) {
        this.view = view;
        this.event = event;
        this.uid = uid;
        this.feelsValue = feelsValue;
        this.date = date;
    }

    @Override
    public void run() {
        final Person roomie = LoversManager.getInstance().getRoomie();
        // An update with no roomie present, or for another uid, is dropped. With stored feels of
        // 40 and a new value of 55, the animation starts at 40 with a gain of 15.
        if (roomie != null && roomie.uid == uid) {
            WeStarActivity.instance.runOnUiThread(() -> LoversRoomView.startAddFeels(view, roomie.feels, feelsValue - roomie.feels));
        }
    }
}
