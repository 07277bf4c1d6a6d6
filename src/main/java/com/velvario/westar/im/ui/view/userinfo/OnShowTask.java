package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.sdk.api.user.TPUser;

/**
 * Loads the signed-in player's profile into the page, off the UI thread: the player's name (the
 * game keeps it), the lover's role and the channel user's age, signature, head and zodiac signs;
 * then shows it and loads the hire panel.
 */
final class OnShowTask implements Runnable {

    private final UserInfoView view;

    OnShowTask(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        TPUser persional = GameContext.GameSdk.getSDKApi().getPersional();
        view.userName = GameDataManager.getInstance().getPlayerState().getPerson().name;
        view.age = persional.getAge();
        view.sign = persional.getSign();
        view.headUrl = persional.getHeadUrl();
        view.zodiac = persional.getZodiac();
        view.chineseZodiac = persional.getChineseZodiac();
        // the player's data holds the lover's id: the lover's role, with the name, is loaded here
        long partnerId = GameDataManager.getInstance().getPlayerState().getPerson().getPartnerId();
        if (partnerId != 0) {
            GameDataManager.getInstance().addPlayerIfAbsent(partnerId);
        }
        UserInfoView.postUiUpdate(view);
        UserInfoView.loadEmployState(view);
    }
}
