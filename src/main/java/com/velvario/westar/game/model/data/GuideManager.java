package com.velvario.westar.game.model.data;

import com.velvario.westar.game.model.data.module.dance.DanceData;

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

    /** The one id the guide lets through while it points at a view. */
    private int clickId = ClickIdType.ClickId_None.value();

    /**
     * False while the guide shows nothing clickable (a screen still loading).
     */
    public boolean isClickAllowed() {
        return clickView != GuideClickType.ClickView_NoView;
    }

    /**
     * True when every view is open, or when the guide points at this id.
     */
    public boolean canClickId(int id) {
        return clickView == GuideClickType.ClickView_AllView || clickId == id;
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
    }

    /**
     * Follows the tutorial: all views take clicks once it is finished, only the guided one before.
     */
    public void refresh() {
        clickView = DanceData.isEnabled() ? GuideClickType.ClickView_AllView : GuideClickType.ClickView_ClickViewId;
    }

    /**
     * The guided click is done: the guide no longer points at a view.
     */
    public void release() {
        clickId = ClickIdType.ClickId_None.value();
    }

    /**
     * True while the guide points at this id.
     */
    public boolean isCurrent(ClickIdType type) {
        return clickId == type.value();
    }

    /**
     * True while the guide shows the tutorial step of this key (a ClickIdType tutorial base plus
     * an id).
     */
    public boolean isTutorialShown(int key) {
        return clickId == key;
    }
}
