package com.velvario.westar.game.ui.view.overlay;

/**
 * Whether the opening overlay (the welcome layer over the Unity scene) is fully shown.
 */
public final class OverlayState {

    public static boolean shown;

    private OverlayState() {
    }
}
