/*
 * Feeds the avatar shop's tab list. The tabs are filled with clearTabs and addTab, and the shop
 * picks one with select. getView then draws each tab as a centred text view, with the pressed
 * image for the selected index and the normal image for the others. getCurrentPart returns the tab
 * at that index, which is what the shop's items follow.
 */
package com.velvario.westar.game.ui.view.avatarshop;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvario.westar.uc.R;

import java.util.ArrayList;

/**
 * The avatar shop's tabs: each shows its image, the selected one its pressed image, with the
 * name of what it lists.
 */
final class PartAdapter extends BaseAdapter {

    private final AvatarShopView host;

    private final ArrayList<ShopTab> tabs = new ArrayList<ShopTab>();

    /**
     * Starts at 0, so getCurrentPart reads the first tab until select is called; with no tabs,
     * getTab throws IndexOutOfBoundsException.
     */
    private int selectedIndex;

    PartAdapter(AvatarShopView host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return getTab(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled view when it is a TextView; layout, gravity, background and text are
        // set again on every call, so a reused tab never keeps another tab's look.
        TextView tab = view instanceof TextView ? (TextView) view : new TextView(host.getContext());
        tab.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
        tab.setGravity(Gravity.CENTER);
        ShopTab item = getTab(position);
        tab.setBackground(position == selectedIndex ? item.pressedImage : item.normalImage);
        // The name is picked by the ordinal of the tab's type, so the avatar_type_names array must
        // list names in AvatarType's declaration order.
        tab.setText(host.getResources().getStringArray(R.array.avatar_type_names)[item.type.ordinal()]);
        return tab;
    }

    ShopTab getTab(int position) {
        return tabs.get(position);
    }

    /**
     * Only stores the index; the list redraws the highlight only after the adapter is told its
     * data changed.
     */
    void select(int position) {
        selectedIndex = position;
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    ShopTab getCurrentPart() {
        return getTab(selectedIndex);
    }

    void clearTabs() {
        tabs.clear();
    }

    void addTab(ShopTab tab) {
        tabs.add(tab);
    }
}
