package com.velvario.westar.game.ui.view.stadium;

import android.view.View;
import android.widget.AdapterView;

/**
 * Follows the page the stage gallery shows: the next-page button shows on every page but the
 * last.
 */
final class PageSelectedListener implements AdapterView.OnItemSelectedListener {

    private final SongSelectView view;

    PageSelectedListener(SongSelectView view) {
        this.view = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
        view.currentPage = position;
        view.nextPageButton.setVisibility(position < view.pageCount - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
