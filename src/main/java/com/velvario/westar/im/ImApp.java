package com.velvario.westar.im;

import android.content.Context;
import android.view.LayoutInflater;

import com.velvario.westar.im.ui.activity.UIIMActivity;

/**
 * The IM pages' application context: the running IM activity.
 */
public final class ImApp {

    private ImApp() {
    }

    public static Context getContext() {
        return UIIMActivity.activity;
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }
}
