package com.velvario.westar.engine.graphics.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws numbers with an image font: a strip that holds one glyph for each character of the
 * charset, side by side and all of one width. A text is drawn glyph by glyph with the given
 * spacing (px) between glyphs and at the given scale; characters outside the charset are left out.
 */
public class DigitInputFilter {

    private final String charset;

    private final Bitmap glyphs;

    private final int spacing;

    private final int scale;

    public DigitInputFilter(String charset, Bitmap glyphs, int spacing, int scale) {
        this.charset = charset;
        this.glyphs = glyphs;
        this.spacing = spacing;
        this.scale = scale;
    }

    /**
     * The text drawn with the font; a 1x1 empty image when no character of it is in the charset.
     */
    public Bitmap render(String text) {
        int glyphWidth = glyphs.getWidth() / charset.length();
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (charset.indexOf(text.charAt(i)) >= 0) {
                count++;
            }
        }
        if (count == 0) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        int width = (count * glyphWidth + (count - 1) * spacing) * scale;
        Bitmap out = Bitmap.createBitmap(width, glyphs.getHeight() * scale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        int x = 0;
        for (int i = 0; i < text.length(); i++) {
            int index = charset.indexOf(text.charAt(i));
            if (index < 0) {
                continue;
            }
            Rect from = new Rect(index * glyphWidth, 0, (index + 1) * glyphWidth, glyphs.getHeight());
            Rect to = new Rect(x, 0, x + glyphWidth * scale, glyphs.getHeight() * scale);
            canvas.drawBitmap(glyphs, from, to, null);
            x += (glyphWidth + spacing) * scale;
        }
        return out;
    }
}
