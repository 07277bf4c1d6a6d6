package com.velvario.westar.game.model.data.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.velvario.westar.game.model.data.store.TextStyle;

/**
 * Gives texts the look of a TextStyle.
 */
public final class TextStyler {

    private static final TextStyler instance = new TextStyler();

    private TextStyler() {
    }

    public static TextStyler getInstance() {
        return instance;
    }

    /** The text in the style's colour and size; null is the empty text. */
    public CharSequence format(String text, TextStyle style) {
        SpannableString styled = new SpannableString(text == null ? "" : text);
        styled.setSpan(new ForegroundColorSpan(style.color), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new AbsoluteSizeSpan(style.size, true), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
