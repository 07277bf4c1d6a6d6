/*
 * Switches the profile page's hire views. It hides the unemployed layout and shows the hire layout
 * with the other player's name, the remaining hire time as hours and minutes, and their head as a
 * small round picture.
 */
package com.velvario.westar.im.ui.view.userinfo;

import android.view.View;

import com.velvario.westar.engine.model.common.image.ImageManager;
import com.velvario.westar.engine.model.common.image.ImageShape;
import com.velvario.westar.engine.model.common.image.ImageSource;
import com.velvario.westar.game.model.data.employ.EmployInfo;
import com.velvario.westar.sdk.api.user.TPUser;

/**
 * Shows the hire panel: the other player's name and head, and the time the hire still lasts
 * (hours and minutes).
 */
final class EmployInfoUiTask implements Runnable {

    private final UserInfoView view;

    private final TPUser user;

    private final EmployInfo employInfo;

    EmployInfoUiTask(UserInfoView view, TPUser user, EmployInfo employInfo) {
        this.view = view;
        this.user = user;
        this.employInfo = employInfo;
    }

    @Override
    public void run() {
        view.unemployLayout.setVisibility(View.GONE);
        view.employLayout.setVisibility(View.VISIBLE);
        view.employText.setText(user.getName());
        // The remaining time is divided down from milliseconds to whole minutes, so 5,430,000 ms
        // gives 90 minutes.
        long minutes = employInfo.getRemainingTime() / 60000L;
        // This shows hours, then zero-padded minutes, so 90 minutes shows as 1:30. Hours are not
        // capped.
        view.remainingTimeText.setText(String.format("%d:%02d", minutes / 60, minutes % 60));
        ImageManager.getInstance().load(user.getHeadUrl(), view.employHead.getHeadView(),
                ImageManager.createOptions(ImageSource.THRIDPARTY_IMAGE_SMALL, ImageShape.Round));
    }
}
