package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.network.request.RequestQueue;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.communal.SceneType;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.ui.activity.FromViewType;

/**
 * Saves the look the player wears on the game server, then closes the shop and goes on to the
 * scene: the main screen, the IM pages, or the photo of the new look.
 */
final class SyncAndCloseRunnable implements Runnable {

    private final AvatarShopView view;

    private final SceneType sceneType;

    SyncAndCloseRunnable(AvatarShopView view, SceneType sceneType) {
        this.view = view;
        this.sceneType = sceneType;
    }

    @Override
    public void run() {
        Person person = GameDataManager.getInstance().getPlayerState().getPerson();
        SyncObject sync = new SyncObject();
        RequestQueue.add(sync);
        GameDataManager.getInstance().commitRoleAvatars(sync, person.getAvatars());
        RequestQueue.remove(sync);
        WeStarActivity.instance.runOnUiThread(() -> {
            DialogManager.getInstance().closeShop();
            if (sceneType == SceneType.SceneType_IM) {
                DialogManager.getInstance().openIm(FromViewType.FromViewType_Main);
            } else if (sceneType == SceneType.SceneType_PhotoShootFromShop) {
                DialogManager.getInstance().showAvatar(person.getAvatarData());
            }
        });
    }
}
