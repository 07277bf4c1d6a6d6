package com.velvario.westar.game.model.data.constant;

/**
 * The zodiac sign names shown on user cards, indexed by a user's zodiac code (0 = unknown, then
 * the twelve signs from Aries).
 */
public final class Zodiac {

    public static final String[] names = {"未知", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private Zodiac() {
    }
}
