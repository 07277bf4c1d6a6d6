package com.velvario.westar.game.ui.view.main;

import android.view.View;

/**
 * A part of the main screen: it works on the views of its controller's scene, which holds the
 * main layout.
 */
public abstract class MainSubView {

    protected final MainController controller;

    protected MainSubView(MainController controller) {
        this.controller = controller;
    }

    protected final View findView(int id) {
        return controller.currentScene.findViewById(id);
    }
}
