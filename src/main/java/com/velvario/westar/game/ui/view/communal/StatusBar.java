package com.velvario.westar.game.ui.view.communal;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The game's bars over the screens: the title layer at the top and the menu layer at the bottom,
 * and the screen the bar is at (position 0 is the main screen).
 */
public final class StatusBar {

    private final WeStarActivity activity;

    public StatusBar(WeStarActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the top and of the bottom bar.
     */
    public void show(int top, int bottom) {
        activity.titleView.rootView.setVisibility(top);
        activity.menuView.rootView.setVisibility(bottom);
    }

    /**
     * Takes the bar to the screen at this position and shows that screen; 0 is the main screen.
     */
    public void setBarPosition(int position) {
        if (position == 0) {
            activity.mainController.enter();
        }
    }

    private View backButton;

    /**
     * Sets the visibility of the back button at the top left of the title bar, which goes back
     * from the top screen.
     */
    public void setBackVisibility(int visibility) {
        if (backButton == null) {
            ImageButton button = new ImageButton(activity);
            button.setImageResource(android.R.drawable.ic_media_previous);
            button.setOnClickListener(v -> DialogManager.getInstance().back(true));
            activity.titleView.rootView.addView(button, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            backButton = button;
        }
        backButton.setVisibility(visibility);
    }

    private final TitleBar titleBar = new TitleBar();

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * The title of the screen, at the top of the title layer.
     */
    public final class TitleBar {

        private TextView title;

        public void setTitle(String text) {
            if (title == null) {
                title = new TextView(activity);
                title.setTextColor(Color.WHITE);
                title.setTextSize(18);
                activity.titleView.rootView.addView(title, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            }
            title.setText(text);
        }
    }
}
