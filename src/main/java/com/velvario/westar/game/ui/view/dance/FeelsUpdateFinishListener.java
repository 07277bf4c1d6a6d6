/*
 * Once the feels animation finishes, adds the award's feels gain to the current roomie's feels and
 * refreshes the feels panel.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.DanceAward;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.ui.view.widget.UIViewLoversUpdate;

/**
 * The feels a lovers dance brought have shown: the roomie's feels take them.
 */
final class FeelsUpdateFinishListener implements UIViewLoversUpdate.OnFinishListener {

    private final LoversRoomView view;

    private final DanceAward award;

    FeelsUpdateFinishListener(LoversRoomView view, DanceAward award) {
        this.view = view;
        this.award = award;
    }

    @Override
    public void onFinish() {
        Person roomie = LoversManager.getInstance().getRoomie();
        // With no roomie when the animation ends, nothing is stored or refreshed. Otherwise the
        // gain adds to the feels read at that moment, so 40 plus a gain of 15 stores 55.
        if (roomie != null) {
            LoversRoomView.setRoomieFeels(roomie, roomie.feels + award.getFeelsGain());
            view.refreshAddFriendState();
        }
    }
}
