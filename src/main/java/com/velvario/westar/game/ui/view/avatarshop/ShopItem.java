package com.velvario.westar.game.ui.view.avatarshop;

import android.graphics.Bitmap;

import com.velvario.westar.game.model.core.player.Discount;
import com.velvario.westar.game.model.core.player.Money;
import com.velvario.westar.game.model.core.player.MoneyType;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;

import java.util.HashMap;

/**
 * An item of the avatar shop: its config row, its type (an ornament's most specific one), its
 * price (and the price's image in the status bar's digit font), its special sale and discount,
 * and what the player has of it.
 */
public final class ShopItem {

    public HashMap<String, String> attrs;

    public AvatarType type;

    public MoneyType priceType;

    public final Money price = new Money();

    public Bitmap priceBitmap;

    /** On special sale: the special price's currency, amount and image, and the sale's pictures. */
    public boolean onSale;

    public MoneyType moneyType;

    public Money saleMoney = new Money();

    public Bitmap spPriceBitmap;

    public String spImage;

    public String spImageAlt;

    /** The discount: the factor (1.0 for none), the discounted price's currency, amount and image. */
    public Discount discount = new Discount();

    public MoneyType saleMoneyType;

    public final Money discountedMoney = new Money();

    public Bitmap discountedBitmap;

    public final Money discountAmount = new Money();

    public String discountImage;

    public boolean isOwned;

    /** The id of a suit this part belongs to, or -1. */
    public short suitId;

    /** The item has a level limit; it is on sale (status 0); it is new in the shop. */
    public boolean hasRequirement;

    public boolean available;

    public boolean isNew;
}
