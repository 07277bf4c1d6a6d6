package com.velvario.westar.game.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonSex;

/**
 * A player's head: the picture (the default head of the player's sex until a photo is loaded
 * into it), the name and the level.
 */
public class UIViewPersonHead extends LinearLayout {

    private final ImageView image;

    private final TextView name;

    private final TextView level;

    public UIViewPersonHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        addView(name);
        level = new TextView(context);
        level.setTextColor(Color.YELLOW);
        addView(level);
        reset();
    }

    /**
     * Back to an empty head: the default picture, no name, no level.
     */
    public void reset() {
        image.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), "default_userhead_man"));
        name.setText("");
        level.setText("");
    }

    public void setPerson(Person person) {
        String head = person.sex == PersonSex.PersonSex_Girl ? "default_userhead_woman" : "default_userhead_man";
        image.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), head));
        name.setText(person.name);
        level.setText("Lv" + person.getLevel());
    }

    public ImageView getHeadView() {
        return image;
    }

    /**
     * Shows the default head of this sex until a photo is loaded into the picture.
     */
    public void setSex(PersonSex sex) {
        String head = sex == PersonSex.PersonSex_Girl ? "default_userhead_woman" : "default_userhead_man";
        image.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), head));
    }

    /** The frame style of the head: 0 plain, any other a gold frame. */
    public void setHeadStyle(int style) {
        setBackgroundColor(style == 0 ? Color.TRANSPARENT : Color.rgb(0xFF, 0xD6, 0x00));
    }
}
