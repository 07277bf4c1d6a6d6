package com.velvario.westar.game.model.data.lovers;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * The lovers' feels levels: level 1 to 5, each with its name and the colour of its progress bar.
 */
public final class LoversManager {

    private static final LoversManager instance = new LoversManager();

    private static final FeelsLevel[] LEVELS = {new FeelsLevel(1, "相识"), new FeelsLevel(2, "心动"),
            new FeelsLevel(3, "热恋"), new FeelsLevel(4, "挚爱"), new FeelsLevel(5, "永恒")};

    private static final int[] COLORS = {0xFF9AD0FF, 0xFFFFB6D9, 0xFFFF6EB4, 0xFFFF3366, 0xFFFFD700};

    private LoversManager() {
    }

    public static LoversManager getInstance() {
        return instance;
    }

    /** The level of this feels value, or null when the value is not a level (0 = no feeling). */
    public FeelsLevel getFeelsLevel(int feels) {
        return feels >= 1 && feels <= LEVELS.length ? LEVELS[feels - 1] : null;
    }

    /** How far the feeling has come, in percent of the highest level. */
    public int getFeelsProgress(int feels) {
        return Math.max(0, Math.min(feels, LEVELS.length)) * 100 / LEVELS.length;
    }

    /** A progress bar drawable in the colour of the level over a dark track. */
    public static Drawable getFeelsProgressDrawable(FeelsLevel level) {
        Drawable bar = new ClipDrawable(new ColorDrawable(COLORS[level.getLevel() - 1]), Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[] {new ColorDrawable(Color.DKGRAY), bar});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}
