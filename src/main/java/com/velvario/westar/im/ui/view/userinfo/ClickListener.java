package com.velvario.westar.im.ui.view.userinfo;

import android.view.View;

import com.velvario.westar.uc.R;

/**
 * The edit-mode taps of the profile page: the head's edit mark picks a new head picture, the
 * zodiac and Chinese zodiac texts open their drop-down lists.
 */
final class ClickListener implements View.OnClickListener {

    private final UserInfoView view;

    ClickListener(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edit_btn_uiim_home_userinfo_head:
            UserInfoView.showHeadPicker(view, v);
            break;
        case R.id.textvw_uiim_home_userinfo_constell:
            UserInfoView.showZodiacPopup(view, v);
            break;
        case R.id.textvw_uiim_home_userinfo_chzod:
            UserInfoView.showChineseZodiacPopup(view, v);
            break;
        default:
            break;
        }
    }
}
