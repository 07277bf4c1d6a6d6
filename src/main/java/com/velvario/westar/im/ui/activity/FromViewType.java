package com.velvario.westar.im.ui.activity;

/**
 * The screen the IM pages were opened from, which they go back to.
 */
public enum FromViewType {
    FromViewType_Main,
    FromViewType_UIPlayerStaues,
    FromViewType_Top
}
