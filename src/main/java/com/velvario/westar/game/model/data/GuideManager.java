package com.velvario.westar.game.model.data;

/**
 * The tutorial guide: it decides which views take clicks while a guide step is shown.
 */
public final class GuideManager {

    private static final GuideManager instance = new GuideManager();

    private GuideClickType clickView = GuideClickType.ClickView_NoView;

    private GuideManager() {
    }

    public static GuideManager getInstance() {
        return instance;
    }

    public void setClickView(GuideClickType clickView) {
        this.clickView = clickView;
    }
}
