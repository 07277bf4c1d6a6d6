package com.velvario.westar.im.ui.view;

import android.content.Intent;
import android.view.View;

import com.velvario.westar.im.ImApp;

/**
 * A view of the IM pages: its layout's root view and the IM view that hosts it (null for a page
 * the activity shows itself). The activity's show, resume and result reach it through the hooks.
 */
public abstract class ImBaseView {

    public View rootView;

    private final ImBaseView host;

    protected ImBaseView(ImBaseView host) {
        this.host = host;
    }

    public ImBaseView getHost() {
        return host;
    }

    /**
     * Inflates the layout as this view's root view.
     */
    protected void setLayout(int layoutId) {
        rootView = ImApp.getLayoutInflater().inflate(layoutId, null);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * The view is shown, with the intent that opened the IM pages.
     */
    public void onShow(Intent intent) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
