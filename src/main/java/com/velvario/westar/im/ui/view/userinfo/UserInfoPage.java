package com.velvario.westar.im.ui.view.userinfo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvario.westar.im.ui.view.ImBaseView;
import com.velvario.westar.uc.R;

/**
 * The IM activity's page: a title bar with the player's name and the edit toggle, and the
 * content area that shows the player's profile (UserInfoView). The activity's show, resume and
 * result pass on to the profile view.
 */
public final class UserInfoPage extends ImBaseView {

    public final ViewGroup contentLayout;

    public final View editToggle;

    private final TextView titleText;

    private final UserInfoView userInfoView;

    public UserInfoPage() {
        super(null);
        setLayout(R.layout.uiim_main);
        contentLayout = (ViewGroup) findView(R.id.layout_uiim_main_content);
        editToggle = findView(R.id.btn_uiim_share_right);
        titleText = (TextView) findView(R.id.txtvw_uiim_main_title);
        userInfoView = new UserInfoView(this);
    }

    public void setUserName(String userName) {
        titleText.setText(userName);
    }

    @Override
    public void onShow(Intent intent) {
        userInfoView.onShow(intent);
    }

    @Override
    public void onResume() {
        userInfoView.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        userInfoView.onActivityResult(requestCode, resultCode, data);
    }
}
