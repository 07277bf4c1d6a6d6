package com.velvario.westar.game.ui.view.main;

/**
 * A tip of the tutorial guide, shown again after a click the guide did not ask for.
 */
public final class GuideTip {
}
