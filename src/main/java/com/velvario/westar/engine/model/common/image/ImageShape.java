package com.velvario.westar.engine.model.common.image;

/**
 * The shape an image is cut to before it is shown.
 */
public enum ImageShape {
    /** Cut to the largest circle that fits. */
    Round,
    /** Cut to a square with rounded corners. */
    RoundRect,
    /** Left as it is. */
    Rect
}
