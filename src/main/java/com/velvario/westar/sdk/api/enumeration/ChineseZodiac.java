/*
 * Maps the integer codes 0 to 12 to Chinese zodiac animals with display names, where 0 is UNKNOWN;
 * both lookups scan values() in declaration order.
 */
package com.velvario.westar.sdk.api.enumeration;

import com.velvario.westar.game.model.GameContext;

/**
 * 属相常量类
 * 
 * 
 */
public enum ChineseZodiac {
	UNKNOWN(0, "未知"),
	RAT(1, "鼠"),
	COW(2, "牛"),
	TIGER(3, "虎"),
	RABBIT(4, "兔"),
	DRAGON(5, "龙"),
	SNAKE(6, "蛇"),
	HORSE(7, "马"),
	SHEEP(8, "羊"),
	MONKEY(9, "猴"),
	CHICKEN(10, "鸡"),
	DOG(11, "狗"),
	PIG(12, "猪");

	private int value;
	/**
	 * 名字。
	 */
	private String name;


	/**
	 * 构造函数。
	 */
	private ChineseZodiac(int value, String name) {
		this.value = value;
		this.name = name;
	}
	public static ChineseZodiac fromValue(int value){
        for (ChineseZodiac zodiac : ChineseZodiac.values()){
            if (zodiac.getValue() == value) return zodiac;
        }
        // Any code outside 0..12, such as 13 or -1, falls back to UNKNOWN; fromValue(5) returns
        // DRAGON.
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
	 * 属相的int值
	 * 
	 * @return int 属相值
	 */
	public final int getValue() {
		return value;
	}
	
	public static String getZodiacName(int value){
		for(ChineseZodiac zodiac : ChineseZodiac.values()){  
            if(zodiac.getValue()==value) return zodiac.getName();
        }  
        // UNKNOWN has value 0, so only codes outside 0..12 reach this localized fallback; code 0
        // returns UNKNOWN's own name instead.
        return GameContext.StringRes.getUnknownText();
	}
}
