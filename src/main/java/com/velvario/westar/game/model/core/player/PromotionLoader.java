package com.velvario.westar.game.model.core.player;

import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.game.model.data.store.ConfigDatabase;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;

/**
 * Loads the shop's promotions, the config rows with a "promotion" column: "spsell" rows give an
 * item's special price (price_coin, else price_lover), "sale" rows its discount factor per
 * currency (rate_coin, rate_lover, rate_diamond). The result tells whether they loaded.
 */
public final class PromotionLoader {

    private PromotionLoader() {
    }

    public static void load(SyncObject result, SpSellProductList list) {
        list.products.clear();
        for (HashMap<String, String> row : rows("spsell")) {
            SpSellProduct product = new SpSellProduct();
            product.avatarId = ValueParser.parseShort(row.get("avatar_id"), 0);
            product.coinPrice.setAmount(ValueParser.parseInt(row.get("price_coin"), 0));
            product.loverPrice.setAmount(ValueParser.parseInt(row.get("price_lover"), 0));
            list.products.add(product);
        }
        result.setSuccess(true);
    }

    public static void load(SyncObject result, SaleProductList list) {
        list.products.clear();
        for (HashMap<String, String> row : rows("sale")) {
            SaleProduct product = new SaleProduct();
            product.avatarId = ValueParser.parseShort(row.get("avatar_id"), 0);
            product.coinDiscount.setRate(rate(row.get("rate_coin")));
            product.loverDiscount.setRate(rate(row.get("rate_lover")));
            product.diamondDiscount.setRate(rate(row.get("rate_diamond")));
            list.products.add(product);
        }
        result.setSuccess(true);
    }

    private static java.util.ArrayList<HashMap<String, String>> rows(String promotion) {
        return ConfigDatabase.getInstance().table.queryRows(new String[] {"promotion"}, new String[] {promotion});
    }

    /** An empty factor is the full price. */
    private static float rate(String text) {
        return ValueParser.isEmpty(text) ? 1.0F : Float.parseFloat(text);
    }
}
