package com.velvario.westar.im.ui.view.userinfo;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row picked in the drop-down list becomes the page's zodiac choice and closes the list.
 */
final class PopupItemListener implements AdapterView.OnItemClickListener {

    private final UserInfoView view;

    PopupItemListener(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        UserInfoView.selectPopupItem(view, position);
        UserInfoView.dismissPopup(view);
    }
}
