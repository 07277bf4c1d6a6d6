/*
 * Builds a main-screen button as three stacked layers in a FrameLayout: the icon fills the frame,
 * the label sits along the bottom, and the tag sits in the top end corner. setType fills in the
 * icon and label from a FunctionType, and showTag and clearTag switch the corner mark on and off.
 */
package com.velvario.westar.game.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.game.model.GamePaths;

/**
 * A function button of the main screen: the function's icon and word, and a tag in the corner
 * while something new waits behind it.
 */
public class UIViewMainFuctionButton extends FrameLayout {

    private final ImageView icon;

    private final TextView label;

    private final TextView tag;

    public UIViewMainFuctionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        // Children added later are drawn on top, so the label and then the tag lie over this
        // full-size icon.
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        tag = new TextView(context);
        tag.setTextColor(Color.WHITE);
        tag.setBackgroundColor(Color.RED);
        tag.setGravity(Gravity.CENTER);
        // The tag starts hidden and appears only when showTag is called.
        tag.setVisibility(View.GONE);
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setType(FunctionType type) {
        // The icon is loaded by the type's icon name from the game's resource path.
        icon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), type.icon));
        label.setText(type.label);
    }

    /**
     * Shows another icon than the function's own (the current task's).
     */
    public void setIcon(Drawable drawable) {
        // This replaces only the image and keeps the label. A later setType brings back the
        // function's own icon.
        icon.setImageDrawable(drawable);
    }

    public void showTag(TagType type) {
        tag.setText(type.mark);
        tag.setVisibility(View.VISIBLE);
    }

    public void clearTag() {
        // The tag is hidden but its text is kept, and the next showTag sets the text again.
        tag.setVisibility(View.GONE);
    }
}
