package com.velvario.westar.engine.model.util.text;

/**
 * Null-safe conversions of values read from settings, tables and the SDK.
 */
public final class ValueParser {

    private ValueParser() {
    }

    /**
     * True for null and for a string of no characters.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null and for a string of nothing but whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The text itself, or the default when the text is empty.
     */
    public static String parseString(String text, String defaultValue) {
        return isEmpty(text) ? defaultValue : text;
    }

    /**
     * A number as an int (fractions dropped), or text parsed as a decimal int; the default for
     * null or text that is not a number.
     */
    public static int parseInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Text parsed as a decimal short; the default for null or text that is not a short.
     */
    public static short parseShort(String text, int defaultValue) {
        try {
            return Short.parseShort(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return (short) defaultValue;
        }
    }

    /**
     * Text parsed as a decimal long; the default for null or text that is not a long.
     */
    public static long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Text parsed as a decimal float; the default for null or text that is not a number.
     */
    public static float parseFloat(String text, float defaultValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The value as text, or the default for null.
     */
    public static String toText(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
