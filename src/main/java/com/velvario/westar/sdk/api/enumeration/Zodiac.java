/*
 * Maps the integer codes 0 to 12 to Western star signs with display names, where 0 is UNKNOWN;
 * both lookups scan values() in declaration order.
 */
package com.velvario.westar.sdk.api.enumeration;

import com.velvario.westar.game.model.GameContext;

/**
 * 星座常量类
 * 
 * 
 */
public enum Zodiac {
	UNKNOWN(0, "未知"),
	ARIES(1, "白羊"),
	TAURUS(2, "金牛"),
	GEMINI(3, "双子"),
	KINGCRAB(4, "巨蟹"),
	LEO(5, "狮子"),
	VIRGO(6, "处女"),
	LIBRA(7, "天平"),
	SCORPIO(8, "天蝎"),
	SAGITTARIUS(9, "射手"),
	CAPRICORN(10, "山羊"),
	AQUARIUS(11, "水瓶"),
	PISCES(12, "双鱼");

	private int value;
	/**
	 * 名字。
	 */
	private String name;


	/**
	 * 构造函数。
	 */
	private Zodiac(int value, String name) {
		this.value = value;
		this.name = name;
	}
	public static Zodiac fromValue(int value){
        for (Zodiac zodiac : Zodiac.values()){
            if (zodiac.getValue() == value) return zodiac;
        }
        // Any code outside 0..12, such as 13 or -1, falls back to UNKNOWN; fromValue(9) returns
        // SAGITTARIUS.
        return UNKNOWN;
	}
	
	/**
	 * 取得显示名称。
	 * 
	 * @return  显示名称。
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 星座的int值
	 * 
	 * @return int 星座值
	 */
	public final int getValue() {
		return value;
	}
	
	public static String getZodiacName(int value){
		for(Zodiac zodiac : Zodiac.values()){  
            if(zodiac.getValue()==value) return zodiac.getName();
        }  
        // UNKNOWN has value 0, so only codes outside 0..12 reach this localized fallback; code 0
        // returns UNKNOWN's own name instead.
        return GameContext.StringRes.getUnknownText();
	}
}
