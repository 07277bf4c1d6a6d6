package com.velvario.westar.game.ui.view.opening;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Runs on the UI thread once the player's role is built: the player gets the coins and diamonds
 * the default role starts with, and the new role is committed to the server on a thread of its
 * own. When the server has it the screen closes and the game goes on to the main screen;
 * otherwise the screen comes back with the server's message.
 */
final class BuildAvatarTask implements Runnable {

    private final OpeningView view;

    BuildAvatarTask(OpeningView view) {
        this.view = view;
    }

    @Override
    public void run() {
        PersonFactory state = GameDataManager.getInstance().getPlayerState();
        Person person = state.getPerson();
        state.addCoin(person.coinG);
        state.addDiamond(person.diamond);
        new Thread(() -> {
            SyncObject<Object> sync = new SyncObject<Object>();
            GameDataManager.getInstance().commitNewRolePlayerData(sync, 1);
            WeStarActivity.instance.runOnUiThread(() -> {
                view.hideLoading();
                if (sync.isSuccess()) {
                    view.close(0);
                    WeStarActivity.instance.showMainScreen();
                } else {
                    view.postMessage(sync.getMessage());
                }
            });
        }, "Thread-UIOpen-CommitRole").start();
    }
}
