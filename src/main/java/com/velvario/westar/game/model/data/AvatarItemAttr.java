package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.util.text.ValueParser;

import java.util.HashMap;

/**
 * Reads the columns of an avatar item's config row: id, type, name, u3d_res (its Unity
 * resources, named by the tags of the parts it covers), level_limit, status (0 = on sale) and
 * its price in each currency (price_coin, price_lover, price_diamond).
 */
public final class AvatarItemAttr {

    private AvatarItemAttr() {
    }

    /** The item's id; 0 for no row. */
    public static short getId(HashMap<String, String> row) {
        return row == null ? 0 : ValueParser.parseShort(row.get("id"), 0);
    }

    public static String getName(HashMap<String, String> row) {
        return row.get("name");
    }

    public static String getUnityParts(HashMap<String, String> row) {
        return ValueParser.parseString(row.get("u3d_res"), "");
    }

    public static int getTypeId(HashMap<String, String> row) {
        return ValueParser.parseInt(row.get("type"), 0);
    }

    public static int getLevelLimit(HashMap<String, String> row) {
        return ValueParser.parseInt(row.get("level_limit"), 0);
    }

    public static int getStatus(HashMap<String, String> row) {
        return ValueParser.parseInt(row.get("status"), 0);
    }

    public static int getCoinPrice(HashMap<String, String> row) {
        return ValueParser.parseInt(row.get("price_coin"), 0);
    }

    public static int getLoverPrice(HashMap<String, String> row) {
        return ValueParser.parseInt(row.get("price_lover"), 0);
    }

    public static int getDiamondPrice(HashMap<String, String> row) {
        return ValueParser.parseInt(row.get("price_diamond"), 0);
    }

    /** What the item costs in any currency; 0 for an item that is not sold. */
    public static int getPrice(HashMap<String, String> row) {
        return getCoinPrice(row) + getLoverPrice(row) + getDiamondPrice(row);
    }

    /**
     * The status bar's money tab of the item's currency: 0 coins, 1 love, 2 diamonds, in the
     * order the shop prices an item in.
     */
    public static int getTabIndex(HashMap<String, String> row) {
        return getCoinPrice(row) > 0 ? 0 : getLoverPrice(row) > 0 ? 1 : 2;
    }
}
