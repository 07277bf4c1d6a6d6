package com.velvario.westar.game.ui.view.communal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvario.westar.engine.graphics.font.DigitInputFilter;
import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The game's bars over the screens: the title layer at the top and the menu layer at the bottom,
 * and the screen the bar is at (position 0 is the main screen). The title bar shows the player's
 * money, one label a currency, each in its own digit font.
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

    public final MoneyLabel coinLabel = new MoneyLabel("icon_gold", "word_num21");

    public final MoneyLabel loverLabel = new MoneyLabel("icon_heart2", "word_num262");

    public final MoneyLabel diamondLabel = new MoneyLabel("icon_diamond", "word_num20");

    private final MoneyLabel[] labels = {coinLabel, loverLabel, diamondLabel};

    /**
     * Shows the player's money in the title bar; on the UI thread.
     */
    public void refresh() {
        if (coinLabel.view == null) {
            LinearLayout row = new LinearLayout(activity);
            for (MoneyLabel label : labels) {
                ImageView icon = new ImageView(activity);
                icon.setImageDrawable(ImageLoader.loadDrawable(activity, label.icon));
                row.addView(icon, new LinearLayout.LayoutParams(24, 24));
                label.view = new ImageView(activity);
                row.addView(label.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 24));
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            params.rightMargin = 90;
            activity.titleView.rootView.addView(row, params);
        }
        PersonFactory state = GameDataManager.getInstance().getPlayerState();
        int[] amounts = {state.getCoin(), state.getLover(), state.getDiamond()};
        for (int i = 0; i < labels.length; i++) {
            labels[i].view.setImageBitmap(labels[i].format(String.valueOf(amounts[i])));
            labels[i].view.setContentDescription(String.valueOf(amounts[i]));
        }
    }

    /**
     * Marks the money label of this index (0 coins, 1 love, 2 diamonds) as the one in question.
     */
    public void selectTab(int index) {
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].view != null) {
                labels[i].view.setBackgroundColor(i == index ? Color.argb(0x60, 0xFF, 0xFF, 0xFF) : Color.TRANSPARENT);
            }
        }
    }

    /**
     * The label of one currency: its icon and digit font (images of the game's resource
     * directory), and its view once the title bar shows it.
     */
    public static final class MoneyLabel {

        final String icon;

        private final String font;

        private DigitInputFilter digits;

        public ImageView view;

        MoneyLabel(String icon, String font) {
            this.icon = icon;
            this.font = font;
        }

        /**
         * The text drawn in the label's digit font.
         */
        public Bitmap format(String text) {
            if (digits == null) {
                digits = new DigitInputFilter("0123456789", ImageLoader.loadImage(GamePaths.getContext(), font), 1, 1);
            }
            return digits.render(text);
        }
    }
}
