package com.velvario.westar.game.ui.view.main;

import android.view.View;
import android.view.ViewGroup;

import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.ui.view.main.mainui.MainPanel;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.uc.R;

/**
 * The main screen: its scene (MainView, with the main layout) and the HUD panel on it. Entering
 * shows the scene, takes on a running promotion task and lets the panel read the player's state;
 * leaving stops the panel's timers and its IM listener before the scene goes.
 */
public final class MainController {

    public MainView currentScene;

    MainPanel panel;

    /**
     * Shows the main screen; on the UI thread. The first entry builds the scene and binds the
     * panel's views; each entry reads the player's state anew.
     */
    public void enter() {
        if (currentScene == null) {
            currentScene = new MainView(null, this);
            panel = new MainPanel(this);
            panel.initViews();
        }
        currentScene.show(false);
        GuideManager.getInstance().refresh();
        MainPanel.checkPromotionTask();
        panel.loadDefaultHeads();
        panel.onEnter();
        panel.refreshMainUI();
    }

    /**
     * The first step of leaving: the panel stops its timers and stops listening to IM.
     */
    public void prepareLeave() {
        panel.cancelStoryTimer();
        panel.cancelTaskTimer();
        ImContext.getInstance().getMessageCenter().removeListener(panel);
    }

    /**
     * Shows the page of this index of the main layout, the others hidden.
     */
    public void setPage(int page) {
        ViewGroup pages = (ViewGroup) currentScene.findViewById(R.id.layout_uimain_pages);
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The last step of leaving: the scene goes off the screen.
     */
    public void finishLeave() {
        currentScene.close(0);
    }
}
