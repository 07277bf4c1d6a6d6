/*
 * Builds the rows of the avatar shop list and handles the buttons on those rows. getView picks one
 * of four row layouts from avatarType (special sale, sale, suit, or a default for any other type)
 * and fills it from the ShopItem list that host.itemsByType holds for that type. selectedPositions
 * decides which row shows its action button. That button carries its ShopItem in its tag, and
 * onClick reads it back from there. onClick sets clickEnabled to false first, then either restores
 * it or leaves it false when it hands work to a dialog, a purchase dialog or a background buy
 * thread. buyAvatar checks ownership, suits and the player's balance before starting a purchase.
 */
package com.velvario.westar.game.ui.view.avatarshop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvario.westar.engine.model.asset.image.BitmapDecoder;
import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.AvatarItemAttr;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.model.data.module.dance.DanceData;
import com.velvario.westar.game.model.core.player.MoneyType;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.prompt.PromptDialog;
import com.velvario.westar.uc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Serves as the click listener for every row button it shows: getView calls
 * setOnClickListener(this) and stores the row's ShopItem in the button's tag for onClick to read.
 */
public final class AvatarShopAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Every method reads this view's itemsByType, selectedParts, shopMode, avatarInfo, partAdapter
	 * or guideTip without a null check, so it must be non-null before the list asks for rows.
	 */
	public AvatarShopView host;
	/**
	 * Selects both the item list, through host.itemsByType, and the row layout; the constructor's
	 * Avatar_Type_Unknow falls through to the default layout in getView.
	 */
	public AvatarType avatarType;
	// 选中的Item的位置
	public HashMap<AvatarType, Integer> selectedPositions;
	// false while a click is being handled, to ignore repeated clicks
	boolean clickEnabled;
	public int selectedPosition;

	/**
	 * Starts with the unknown type, an empty selection map and clicks enabled, so getCount is 0
	 * until itemsByType has a list for avatarType.
	 */
	public AvatarShopAdapter(AvatarShopView host) {
		this.host = host;
		this.selectedPositions = new HashMap<AvatarType, Integer>();
		this.avatarType = AvatarType.Avatar_Type_Unknow;
		this.selectedPosition = -1;
		this.clickEnabled = true;
	}

	/**
	 * Returns null only when host.itemsByType has no list for avatarType; an out-of-range position
	 * throws from ArrayList.get. getView does not null-check the result, and relies on getCount
	 * returning 0 for a missing list.
	 */
	public final ShopItem getEntry(int position) {
		ArrayList<ShopItem> items = host.itemsByType.get(avatarType);
		if (items == null)
			return null;
		return items.get(position);
	}

	/**
	 * Builds a new PromptDialog on WeStarActivity.instance each time, with its title and message
	 * taken from GameContext.StringRes.
	 */
	private void showConfirmDialog() {
		// Closing every open dialog first keeps the confirm dialog from stacking over an earlier
		// one.
		DialogManager.getInstance().dismissAll();
		// 显示确定dialog
		PromptDialog confirmDlg = new PromptDialog(
				WeStarActivity.instance);
		confirmDlg.setTitle(GameContext.StringRes.getTitle())
				.setMessage(GameContext.StringRes.getMessage());
		// Both listeners receive this adapter and the dialog; nothing in this method restores
		// clickEnabled.
		confirmDlg.getOkButton().setOnClickListener(
				new ConfirmListener(this, confirmDlg));
		confirmDlg.getCancelButton().setOnClickListener(
				new CancelListener(this, confirmDlg));
		confirmDlg.show();
	}

	/**
	 * Returns true when any value map in host.selectedParts has the same numeric "id" as the item;
	 * getView uses this to show the owned flag only on owned items that are also selected parts.
	 */
	private boolean hasItemWithId(ShopItem item) {
		// Integer.parseInt throws NumberFormatException when the "id" attribute is null or not a
		// number, and the loop below does the same for each selected part.
		int itemId = Integer.parseInt(item.attrs.get("id"));
		boolean exists = false;
		Set<Entry<AvatarType, HashMap<String, String>>> entries = host.selectedParts
				.entrySet();
		Iterator<Entry<AvatarType, HashMap<String, String>>> it = entries
				.iterator();
		while (it.hasNext()) {
			Entry<AvatarType, HashMap<String, String>> entry = it.next();
			HashMap<String, String> attrs = entry.getValue();
			int partId = Integer.valueOf(attrs.get("id"));
			if (itemId == partId) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	private void buyAvatar(ShopItem item) {
		// The owned check uses the type of the part currently picked in host.partAdapter, not
		// item.type.
		if (AvatarShopView.isAvatarOwned(host.partAdapter.getCurrentPart().type,
				item.attrs)) {
			// 弹出已经穿着Dialog
			DialogManager.getInstance().showTip(GameContext.StringRes.getTitle(),
					GameContext.StringRes.getSuccessText());
			// Nothing more happens on this path, so the click lock is released here.
			clickEnabled = true;
			return;
		}

		// 套装
		if (item.suitId >= 0) {
			// Returns with clickEnabled still false, leaving the next step to the confirm dialog's
			// listeners.
			showConfirmDialog();
			return;
		}
		// Each branch below stores the money type it chose in moneyType. It sets canAfford only
		// when the matching balance covers the amount, so a money type other than the three
		// checked never sets it.
		PurchaseState purchase = new PurchaseState(host);
		PersonFactory playerState = GameDataManager.getInstance().getPlayerState();
		// Price source: special-sale items use moneyType/saleMoney. Other items use
		// saleMoneyType/discountedMoney when discount is below 1, and priceType/price otherwise.
		// getView shows the same pairs for the special-sale and sale layouts.
		if (item.onSale) { // 特卖
			// Equal counts as affordable: a Coin sale price of 50 with exactly 50 coins passes the
			// <= test.
			purchase.moneyType = item.moneyType;
			if (item.moneyType == MoneyType.Money_Type_Coin) {
				if (item.saleMoney.getAmount() <= playerState.getCoin()) {
					purchase.canAfford = true;
				}
			} else if (item.moneyType == MoneyType.Money_Type_Lover) {
				if (item.saleMoney.getAmount() <= playerState.getLover()) {
					purchase.canAfford = true;
				}
			} else if (item.moneyType == MoneyType.Money_Type_Diamond
					&& item.saleMoney.getAmount() <= playerState.getDiamond()) {
				purchase.canAfford = true;
			}
		} else {
			// With a rate of 0.8 this branch compares discountedMoney against the saleMoneyType
			// balance; with a rate of 1.0 or more the else branch uses price and priceType.
			if (item.discount.getRate() < 1) {
				purchase.moneyType = item.saleMoneyType;
				if (item.saleMoneyType == MoneyType.Money_Type_Coin) {
					if (item.discountedMoney.getAmount() <= playerState.getCoin()) {
						purchase.canAfford = true;
					}
				} else if (item.saleMoneyType == MoneyType.Money_Type_Lover) {
					if (item.discountedMoney.getAmount() <= playerState.getLover()) {
						purchase.canAfford = true;
					}
				} else if (item.saleMoneyType == MoneyType.Money_Type_Diamond
						&& item.discountedMoney.getAmount() <= playerState.getDiamond()) {
					purchase.canAfford = true;
				}
			} else {
				purchase.moneyType = item.priceType;
				if (item.priceType == MoneyType.Money_Type_Coin) {
					if (item.price.getAmount() <= playerState.getCoin()) {
						purchase.canAfford = true;
					}
				} else if (item.priceType == MoneyType.Money_Type_Lover) {
					if (item.price.getAmount() <= playerState.getLover()) {
						purchase.canAfford = true;
					}
				} else if (item.priceType == MoneyType.Money_Type_Diamond
						&& item.price.getAmount() <= playerState.getDiamond()) {
					purchase.canAfford = true;
				}
			}
		}
		// The purchase runs on its own thread with this adapter and the item, and clickEnabled
		// stays false here, so further clicks are ignored on this path.
		if (purchase.canAfford) {
			Thread t = new Thread(new BuyTask(this, item),
					"Thread_CommitBuyAvatar");
			t.start();
			// Runs on the calling thread right after start, so the list redraws before BuyTask has
			// necessarily finished.
			this.notifyDataSetChanged();
		} else {
			// The recharge prompt gets the currency chosen above, and the lock is released because
			// no purchase started.
			host.showRechargePrompt(purchase.moneyType);
			clickEnabled = true;
		}
	}

	/**
	 * Returns 0 when avatarType has no list, so the list never calls getView or getEntry with a
	 * missing list.
	 */
	@Override
	public final int getCount() {
		ArrayList<ShopItem> items = host.itemsByType.get(avatarType);
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Fills one row for the current avatarType. Each branch first resets the widgets a recycled
	 * row may have left visible, then sets title, image, price, selection and the owned or
	 * mode-specific buttons.
	 */
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// The root view's tag records the avatarType it was inflated for; a recycled view of
		// another type has a different layout and different ids, so it is dropped and a new one is
		// inflated.
		if (view != null && view.getTag() != avatarType)
			view = null;
		// In the special-sale layout, the special price (moneyType, spPriceBitmap) is shown beside
		// the regular price (priceType, priceBitmap).
		if (avatarType == AvatarType.Avatar_Type_SpSell) {
			if (view == null) {
				view = GamePaths.getInflater().inflate(
						R.layout.uiview_shop_avatar_item_part_spsell, null);
				view.setTag(avatarType);
			}
			TextView title = (TextView) view
					.findViewById(R.id.txtvw_uishop_avatar_item_spsell_title);
			ImageView part = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_part);
			ImageView icon = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_icon);
			ImageView suitFlag = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_suitflag);
			ImageView prvPriceBar = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_money_bar);
			ImageView prvPriceIcon = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_money_icon);
			ImageView prvPriceValue = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_money_value);
			ImageView iconDelete = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_money_del);
			ImageView spPriceBar = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_sp_money_bar);
			ImageView spPriceIcon = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_sp_money_icon);
			ImageView spPriceValue = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_sp_money_value);
			ImageView ownedFlag = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_buyicon);
			ImageView selected = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_spsell_sel);
			Button btnBuy = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_spsell_buy);
			// Hide the overlay flags and the buy button first so a recycled row does not keep them
			// from the item it showed before.
			iconDelete.setVisibility(View.INVISIBLE);
			ownedFlag.setVisibility(View.INVISIBLE);
			selected.setVisibility(View.INVISIBLE);
			btnBuy.setVisibility(View.INVISIBLE);
			ShopItem item = getEntry(position);
			String name = AvatarItemAttr.getName(item.attrs);
			String res = AvatarItemAttr.getUnityParts(item.attrs);
			title.setText(name);
			// The part ImageView's tag caches the res string it last showed, so the image is
			// decoded only when the row now shows a different part. A non-String tag skips the
			// reload.
			Object oldTag = part.getTag();
			if (oldTag == null || oldTag instanceof String
					&& !((String) oldTag).equals(res)) {
				Drawable loadingImage = ImageLoader.loadDrawable(
						GamePaths.getContext(), "loading_dress");
				// The loading image is set before a synchronous decode on this thread, and the
				// decoded bitmap replaces it right away.
				part.setImageDrawable(loadingImage);

				part.setTag(res);
				String avatarPath = GamePaths.getResPath() + "/avatars/" + res
						+ "@2x.png";
				Bitmap bitmap = BitmapDecoder.decode(avatarPath);
				part.setImageBitmap(bitmap);
			}

			// A suitId of 0 or more marks the item as part of a suit; negative means it is not.
			if (item.suitId >= 0) {
				suitFlag.setVisibility(View.VISIBLE);
			} else {
				suitFlag.setVisibility(View.INVISIBLE);
			}
			// Set Price bar
			if (item.moneyType == MoneyType.Money_Type_Coin) {
				spPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_gold"));
				spPriceValue.setImageBitmap(item.spPriceBitmap);
			} else if (item.moneyType == MoneyType.Money_Type_Lover) {
				spPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_heart2"));
				spPriceValue.setImageBitmap(item.spPriceBitmap);
			} else {
				// Any money type other than Coin or Lover gets the diamond icon, here and in every
				// later price bar.
				spPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_diamond"));
				spPriceValue.setImageBitmap(item.spPriceBitmap);
			}
			// The regular price bar always shows priceType and priceBitmap, whatever the
			// special-sale money type is.
			if (item.priceType == MoneyType.Money_Type_Coin) {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_gold"));
				prvPriceValue.setImageBitmap(item.priceBitmap);
			} else if (item.priceType == MoneyType.Money_Type_Lover) {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_heart2"));
				prvPriceValue.setImageBitmap(item.priceBitmap);
			} else {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_diamond"));
				prvPriceValue.setImageBitmap(item.priceBitmap);
			}

			// The selection is stored per item.type. The null check comes before the
			// comparison because unboxing a missing entry would throw. The comparison unboxes, so
			// it compares values, not Integer identity.
			Integer prevPos = selectedPositions.get(item.type);
			boolean sel = (prevPos != null && prevPos == position);
			if (sel) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.INVISIBLE);
			}
			// An owned item hides both price bars and the icon, and gets the owned background on
			// its part image.
			if (item.isOwned) {
				prvPriceBar.setVisibility(View.INVISIBLE);
				prvPriceIcon.setVisibility(View.INVISIBLE);
				prvPriceValue.setVisibility(View.INVISIBLE);
				iconDelete.setVisibility(View.INVISIBLE);
				spPriceBar.setVisibility(View.INVISIBLE);
				spPriceIcon.setVisibility(View.INVISIBLE);
				spPriceValue.setVisibility(View.INVISIBLE);
				icon.setVisibility(View.INVISIBLE);
				// The owned flag appears only when the item's id also appears among
				// host.selectedParts.
				ownedFlag
						.setVisibility(hasItemWithId(item) ? View.VISIBLE
								: View.INVISIBLE);
				Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
						"shop_bg_own02");
				part.setBackgroundDrawable(img);
			} else {
				// The onSale flag decides whether iconDelete is shown, which background the icon
				// gets, and which views are brought to the front.
				if (item.onSale) {
					iconDelete.setVisibility(View.VISIBLE);
					Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
							"shop_bg_spsaleoff05");
					icon.setBackgroundDrawable(img);

					// 204 of 255 makes the special price bar about 80 percent opaque.
					spPriceBar.setAlpha(204);
					// bringToFront reorders the views within their parent so the icon and value
					// draw above the bar.
					spPriceIcon.bringToFront();
					spPriceValue.bringToFront();
				} else {
					iconDelete.setVisibility(View.INVISIBLE);
					Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
							"shop_bg_spsaleoff06");
					icon.setBackgroundDrawable(img);

					spPriceBar.setAlpha(204);
					spPriceBar.bringToFront();
				}
				// These are set explicitly because a recycled row may have been an owned item with
				// all of them hidden.
				prvPriceBar.setVisibility(View.VISIBLE);
				prvPriceIcon.setVisibility(View.VISIBLE);
				prvPriceValue.setVisibility(View.VISIBLE);
				spPriceBar.setVisibility(View.VISIBLE);
				spPriceIcon.setVisibility(View.VISIBLE);
				spPriceValue.setVisibility(View.VISIBLE);
				icon.setVisibility(View.VISIBLE);
				// Clears the owned background that a recycled owned row may still carry.
				part.setBackgroundDrawable(null);
				ownedFlag.setVisibility(View.INVISIBLE);
				// Only the selected, unowned row gets a buy button, and its tag carries the item
				// for onClick.
				if (sel) {
					btnBuy.setVisibility(View.VISIBLE);
					btnBuy.setOnClickListener(this);
					btnBuy.setTag(item);
				}
			}
		} else if (avatarType == AvatarType.Avatar_Type_Sale) {
			// The sale layout shows a single price bar with saleMoneyType and discountedBitmap.
			if (view == null) {
				view = GamePaths.getInflater().inflate(
						R.layout.uiview_shop_avatar_item_part_sale, null);
				view.setTag(avatarType);
			}
			TextView title = (TextView) view
					.findViewById(R.id.txtvw_uishop_avatar_item_sale_title);
			ImageView part = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_sale_part);
			ImageView suitFlag = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_sale_suitflag);
			ImageView prvPriceBar = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_sale_money_bar);
			ImageView prvPriceIcon = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_sale_money_icon);
			ImageView prvPriceValue = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_sale_money_value);
			TextView discount = (TextView) view
					.findViewById(R.id.txtvw_uishop_avatar_item_sale_discountrate);
			ImageView ownedFlag = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_sale_buyicon);
			ImageView selected = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_sale_sel);
			Button btnBuy = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_sale_buy);
			// Reset to the unowned defaults before filling the row; the owned branch below hides
			// them again.
			btnBuy.setVisibility(View.INVISIBLE);
			prvPriceBar.setVisibility(View.VISIBLE);
			prvPriceIcon.setVisibility(View.VISIBLE);
			prvPriceValue.setVisibility(View.VISIBLE);
			ownedFlag.setVisibility(View.INVISIBLE);
			ShopItem item = getEntry(position);
			String name = AvatarItemAttr.getName(item.attrs);
			title.setText(name);
			String res = AvatarItemAttr.getUnityParts(item.attrs);
			Object oldTag = part.getTag();
			if (oldTag == null || oldTag instanceof String
					&& !((String) oldTag).equals(res)) {
				Drawable loadingImage = ImageLoader.loadDrawable(
						GamePaths.getContext(), "loading_dress");
				part.setImageDrawable(loadingImage);
				part.setTag(res);
				String avatarPath = GamePaths.getResPath() + "/avatars/" + res
						+ "@2x.png";
				Bitmap bitmap = BitmapDecoder.decode(avatarPath);
				part.setImageBitmap(bitmap);
			}

			if (item.suitId >= 0) {
				suitFlag.setVisibility(View.VISIBLE);
			} else {
				suitFlag.setVisibility(View.INVISIBLE);
			}
			// Set Price bar
			if (item.saleMoneyType == MoneyType.Money_Type_Coin) {
				// The discounted price pair shown here is the one buyAvatar charges when the rate
				// is below 1.
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_gold"));
				prvPriceValue.setImageBitmap(item.discountedBitmap);
			} else if (item.saleMoneyType == MoneyType.Money_Type_Lover) {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_heart2"));
				prvPriceValue.setImageBitmap(item.discountedBitmap);
			} else {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_diamond"));
				prvPriceValue.setImageBitmap(item.discountedBitmap);
			}
			// A rate below 1 gets the sale-off backgrounds and a visible discount label; otherwise
			// the plain backgrounds are used and the label is hidden.
			if (item.discount.getRate() < 1.0f) {
				Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
						"shop_bg_saleoff01");
				part.setBackgroundDrawable(img);
				img = ImageLoader.loadDrawable(GamePaths.getContext(),
						"shop_bg_saleoff02");
				prvPriceBar.setBackgroundDrawable(img);
				discount.setVisibility(View.VISIBLE);
				// The rate is scaled by 10 before formatting, so a rate of 0.75 passes 7.5 to the
				// format string.
				discount.setText(String.format(GameContext.StringRes.getDiscountFormat(),
						item.discount.getRate() * 10.0f));
			} else {
				Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
						"shop_bg_15");
				part.setBackgroundDrawable(img);
				img = ImageLoader.loadDrawable(GamePaths.getContext(),
						"shop_bg_23");
				prvPriceBar.setBackgroundDrawable(img);
				discount.setVisibility(View.INVISIBLE);
			}
			Integer prevPos = selectedPositions.get(item.type);
			boolean sel = (prevPos != null && prevPos == position);
			if (sel) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.INVISIBLE);
			}
			// This runs after the discount backgrounds, so an owned item's own02 background
			// replaces the one set above.
			if (item.isOwned) {
				prvPriceBar.setVisibility(View.INVISIBLE);
				prvPriceIcon.setVisibility(View.INVISIBLE);
				prvPriceValue.setVisibility(View.INVISIBLE);
				ownedFlag
						.setVisibility(hasItemWithId(item) ? View.VISIBLE
								: View.INVISIBLE);
				Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
						"shop_bg_own02");
				part.setBackgroundDrawable(img);
			} else {
				prvPriceBar.setVisibility(View.VISIBLE);
				prvPriceIcon.setVisibility(View.VISIBLE);
				prvPriceValue.setVisibility(View.VISIBLE);
				ownedFlag.setVisibility(View.INVISIBLE);
				if (sel) {
					btnBuy.setVisibility(View.VISIBLE);
					btnBuy.setOnClickListener(this);
					btnBuy.setTag(item);
				}
			}
		} else if (avatarType == AvatarType.Avatar_Type_Suit) {
			// The suit layout has wish and gift buttons as well as buy, and which one appears
			// depends on host.shopMode.
			if (view == null) {
				view = GamePaths.getInflater().inflate(
						R.layout.uiview_shop_avatar_item_part_suit, null);
				view.setTag(avatarType);
			}
			TextView title = (TextView) view
					.findViewById(R.id.txtvw_uishop_avatar_item_suit_title);
			ImageView part = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_suit_part);
			ImageView prvPriceBar = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_suit_money_bar);
			ImageView prvPriceIcon = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_suit_money_icon);
			ImageView prvPriceValue = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_suit_money_value);
			ImageView ownedFlag = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_suit_buyicon);
			ImageView newFlag = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_suit_new);
			ImageView selected = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_suit_sel);
			ImageView inWishBox = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_suit_inwishbox);
			Button btnBuy = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_suit_buy);
			Button btnAddWish = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_suit_wish_add);
			Button btnRmvWish = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_suit_wish_remove);
			Button btnGiveGift = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_suit_wish_give);
			// Every action button and the wish-box flag start hidden; at most one button is shown
			// again, and only on the selected row.
			btnBuy.setVisibility(View.INVISIBLE);
			btnAddWish.setVisibility(View.INVISIBLE);
			btnRmvWish.setVisibility(View.INVISIBLE);
			btnGiveGift.setVisibility(View.INVISIBLE);
			inWishBox.setVisibility(View.INVISIBLE);
			prvPriceBar.setVisibility(View.VISIBLE);
			prvPriceIcon.setVisibility(View.VISIBLE);
			prvPriceValue.setVisibility(View.VISIBLE);
			ownedFlag.setVisibility(View.INVISIBLE);
			newFlag.setVisibility(View.INVISIBLE);
			ShopItem item = getEntry(position);
			// Name and image resource come straight from the "name" and "u3d_res" attributes, not
			// from the AvatarItemAttr helpers used in the sale layouts.
			title.setText(item.attrs.get("name"));
			String res = item.attrs.get("u3d_res");
			Object oldTag = part.getTag();
			if (oldTag == null || oldTag instanceof String
					&& !((String) oldTag).equals(res)) {
				Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
						"loading_dress");
				part.setImageDrawable(img);
				part.setTag(res);
				String avatarPath = GamePaths.getResPath() + "/avatars/" + res
						+ "@2x.png";
				Bitmap bitmap = BitmapDecoder.decode(avatarPath);
				part.setImageBitmap(bitmap);
			}
			// Set Price bar
			if (item.priceType == MoneyType.Money_Type_Coin) {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_gold"));
				prvPriceValue.setImageBitmap(item.priceBitmap);
			} else if (item.priceType == MoneyType.Money_Type_Lover) {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_heart2"));
				prvPriceValue.setImageBitmap(item.priceBitmap);
			} else {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_diamond"));
				prvPriceValue.setImageBitmap(item.priceBitmap);
			}
			Integer selIdx = selectedPositions.get(item.type);
			boolean sel = (selIdx != null && selIdx == position);
			if (sel) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.INVISIBLE);
			}
			// Wish mode shows the wish-box flag and an add or remove button, gift mode shows only
			// the give button, and any other mode shows owned or buy state.
			if (host.shopMode == ShopMode.ShopMode_MyWish) {
				// Short.parseShort throws NumberFormatException for a missing or non-numeric id,
				// or one outside -32768 to 32767.
				short id = Short.parseShort(item.attrs.get("id"));
				if (host.avatarInfo.isInWishBox(id)) {
					inWishBox.setVisibility(View.VISIBLE);
					if (sel) {
						btnRmvWish.setVisibility(View.VISIBLE);
						btnRmvWish.setOnClickListener(this);
						btnRmvWish.setTag(item);
					}
				} else {
					inWishBox.setVisibility(View.INVISIBLE);
					if (sel) {
						btnAddWish.setVisibility(View.VISIBLE);
						btnAddWish.setOnClickListener(this);
						btnAddWish.setTag(item);
					}
				}
			} else if (host.shopMode == ShopMode.ShopMode_GiveMode) {
				// In gift mode the selected row gets the give button whatever the item's owned
				// state is.
				if (sel) {
					btnGiveGift.setVisibility(View.VISIBLE);
					btnGiveGift.setOnClickListener(this);
					btnGiveGift.setTag(item);
				}
			} else {
				// An owned suit gets the own03 background; an unowned one gets the sixteen
				// background with the big23 price bar.
				if (item.isOwned) {
					prvPriceBar.setVisibility(View.INVISIBLE);
					prvPriceIcon.setVisibility(View.INVISIBLE);
					prvPriceValue.setVisibility(View.INVISIBLE);
					ownedFlag
							.setVisibility(hasItemWithId(item) ? View.VISIBLE
									: View.INVISIBLE);
					Drawable img = ImageLoader.loadDrawable(
							GamePaths.getContext(), "shop_bg_own03");
					part.setBackgroundDrawable(img);
				} else {
					// The new flag is only ever set visible here; the reset above hides it for
					// rows that are not new.
					if (item.isNew) {
						newFlag.setVisibility(View.VISIBLE);
					}
					prvPriceBar.setVisibility(View.VISIBLE);
					prvPriceIcon.setVisibility(View.VISIBLE);
					prvPriceValue.setVisibility(View.VISIBLE);
					ownedFlag.setVisibility(View.INVISIBLE);
					Drawable img = ImageLoader.loadDrawable(
							GamePaths.getContext(), "shop_bg_sixteen");
					part.setBackgroundDrawable(img);
					img = ImageLoader.loadDrawable(GamePaths.getContext(),
							"shop_bg_big23");
					prvPriceBar.setBackgroundDrawable(img);
					if (sel) {
						btnBuy.setVisibility(View.VISIBLE);
						btnBuy.setOnClickListener(this);
						btnBuy.setTag(item);
					}
				}
			}
		} else {
			// The default layout handles every avatarType not matched above, including
			// Avatar_Type_Unknow.
			if (view == null) {
				view = GamePaths.getInflater().inflate(
						R.layout.uiview_shop_avatar_item_part_normal, null);
				view.setTag(avatarType);
			}
			TextView title = (TextView) view
					.findViewById(R.id.txtvw_uishop_avatar_item_normal_title);
			ImageView part = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_normal_part);
			ImageView prvPriceBar = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_normal_money_bar);
			ImageView prvPriceIcon = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_normal_money_icon);
			ImageView prvPriceValue = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_normal_money_value);
			ImageView suitFlag = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_normal_suitflag);
			ImageView ownedFlag = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_normal_buyicon);
			ImageView newFlag = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_normal_new);
			ImageView inWishBox = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_normal_inwishbox);
			ImageView selected = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_normal_sel);
			ImageView showUp = (ImageView) view
					.findViewById(R.id.imgvw_uishop_avatar_item_arrow);
			Button btnBuy = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_normal_buy);
			Button btnAddWish = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_normal_wish_add);
			Button btnRmvWish = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_normal_wish_remove);
			Button btnGiveGift = (Button) view
					.findViewById(R.id.btn_uishop_avatar_item_normal_wish_give);
			btnBuy.setVisibility(View.INVISIBLE);
			btnAddWish.setVisibility(View.INVISIBLE);
			btnRmvWish.setVisibility(View.INVISIBLE);
			btnGiveGift.setVisibility(View.INVISIBLE);
			inWishBox.setVisibility(View.INVISIBLE);
			prvPriceBar.setVisibility(View.VISIBLE);
			prvPriceIcon.setVisibility(View.VISIBLE);
			prvPriceValue.setVisibility(View.VISIBLE);
			ownedFlag.setVisibility(View.INVISIBLE);
			showUp.setVisibility(View.INVISIBLE);
			newFlag.setVisibility(View.INVISIBLE);
			ShopItem item = getEntry(position);
			// The id is parsed before the mode switch because both the wish check and the owner-id
			// arrow use it; a missing id or one outside the short range throws.
			short id = Short.parseShort(item.attrs.get("id"));
			title.setText(item.attrs.get("name"));
			String res = item.attrs.get("u3d_res");
			Object oldTag = part.getTag();
			if (oldTag == null || oldTag instanceof String
					&& !((String) oldTag).equals(res)) {
				Drawable loadingImage = ImageLoader.loadDrawable(
						GamePaths.getContext(), "loading_dress");
				part.setImageDrawable(loadingImage);

				part.setTag(res);
				String avatarPath = GamePaths.getResPath() + "/avatars/" + res
						+ "@2x.png";
				Bitmap bitmap = BitmapDecoder.decode(avatarPath);
				part.setImageBitmap(bitmap);
			}
			// Set Price bar
			if (item.priceType == MoneyType.Money_Type_Coin) {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_gold"));
				prvPriceValue.setImageBitmap(item.priceBitmap);
			} else if (item.priceType == MoneyType.Money_Type_Lover) {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_heart2"));
				prvPriceValue.setImageBitmap(item.priceBitmap);
			} else {
				prvPriceIcon.setImageDrawable(ImageLoader.loadDrawable(
						GamePaths.getContext(), "icon_diamond"));
				prvPriceValue.setImageBitmap(item.priceBitmap);
			}
			if (item.suitId >= 0) {
				suitFlag.setVisibility(View.VISIBLE);
			} else {
				suitFlag.setVisibility(View.INVISIBLE);
			}
			Integer selIdx = selectedPositions.get(item.type);
			boolean sel = (selIdx != null && selIdx == position);
			if (sel) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.INVISIBLE);
			}
			// Same three-way mode split as the suit layout, using the id parsed above.
			if (host.shopMode == ShopMode.ShopMode_MyWish) {
				if (host.avatarInfo.isInWishBox(id)) {
					inWishBox.setVisibility(View.VISIBLE);
					if (sel) {
						btnRmvWish.setVisibility(View.VISIBLE);
						btnRmvWish.setOnClickListener(this);
						btnRmvWish.setTag(item);
					}
				} else {
					inWishBox.setVisibility(View.INVISIBLE);
					if (sel) {
						btnAddWish.setVisibility(View.VISIBLE);
						btnAddWish.setOnClickListener(this);
						btnAddWish.setTag(item);
					}
				}
			} else if (host.shopMode == ShopMode.ShopMode_GiveMode) {
				// Gift mode shows the price bar and the plain background even for owned items.
				prvPriceBar.setVisibility(View.VISIBLE);
				prvPriceIcon.setVisibility(View.VISIBLE);
				prvPriceValue.setVisibility(View.VISIBLE);
				ownedFlag.setVisibility(View.INVISIBLE);
				Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
						"shop_bg_15");
				part.setBackgroundDrawable(img);
				if (sel) {
					btnGiveGift.setVisibility(View.VISIBLE);
					btnGiveGift.setOnClickListener(this);
					btnGiveGift.setTag(item);
				}
			} else {
				// An owned item hides its price and gets the own02 background; the owned flag also
				// needs a matching selected part.
				if (item.isOwned) {
					prvPriceBar.setVisibility(View.INVISIBLE);
					prvPriceIcon.setVisibility(View.INVISIBLE);
					prvPriceValue.setVisibility(View.INVISIBLE);
					prvPriceBar.setVisibility(View.INVISIBLE);
					ownedFlag
							.setVisibility(hasItemWithId(item) ? View.VISIBLE
									: View.INVISIBLE);
					Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
							"shop_bg_own02");
					part.setBackgroundDrawable(img);
				} else {
					if (item.isNew) {
						newFlag.setVisibility(View.VISIBLE);
					}
					prvPriceBar.setVisibility(View.VISIBLE);
					prvPriceIcon.setVisibility(View.VISIBLE);
					prvPriceValue.setVisibility(View.VISIBLE);
					ownedFlag.setVisibility(View.INVISIBLE);
					Drawable img = ImageLoader.loadDrawable(GamePaths.getContext(),
							"shop_bg_15");
					part.setBackgroundDrawable(img);
					if (sel) {
						btnBuy.setVisibility(View.VISIBLE);
						btnBuy.setOnClickListener(this);
						btnBuy.setTag(item);
					}
				}
				// The arrow appears only outside wish and gift modes, on an unowned item whose id
				// equals the shop data's ownerId.
				if (id == GameDataManager.getInstance().getShopData().ownerId
						&& !item.isOwned) {
					showUp.setVisibility(View.VISIBLE);
				} else {
					showUp.setVisibility(View.INVISIBLE);
				}
			}
		}
		return view;
	}

	/**
	 * Each path through this method either restores clickEnabled or leaves it false after handing
	 * off to a dialog, a purchase dialog or a background buy thread.
	 */
	@Override
	public final void onClick(View view) {
		if (!clickEnabled)
			return;
		// Locks clicks before any work, so a second tap arriving while this one is handled returns
		// at the check above.
		clickEnabled = false;
		int viewId = view.getId();
		// Wish mode accepts only the add and remove buttons of the normal and suit layouts; any
		// other id just releases the lock.
		if (host.shopMode == ShopMode.ShopMode_MyWish) {
			if (viewId == R.id.btn_uishop_avatar_item_normal_wish_add
					|| viewId == R.id.btn_uishop_avatar_item_suit_wish_add) {
				// The click sound plays before the tag check, so it sounds even when no item is
				// attached.
				GameContext.getInstance().audio.effects().play(
						GameContext.StringRes.getWishClickTag());
				ShopItem item = (ShopItem) view.getTag();
				if (item == null) {
					clickEnabled = true;
					return;
				}
				// Suit items open the confirm dialog and return with clicks still locked.
				if (item.suitId >= 0) {
					showConfirmDialog();
					return;
				}
				short id = Short.parseShort(item.attrs.get("id"));
				// The list is refreshed only when addToWish returns true; the lock is released
				// either way.
				if (GameDataManager.getInstance().getPlayerState()
						.getAvatarBag().addToWish(id)) {
					this.notifyDataSetChanged();
				}
				clickEnabled = true;
			} else if (viewId == R.id.btn_uishop_avatar_item_normal_wish_remove
					|| viewId == R.id.btn_uishop_avatar_item_suit_wish_remove) {
				GameContext.getInstance().audio.effects().play(
						GameContext.StringRes.getWishClickTag());
				ShopItem item = (ShopItem) view.getTag();
				if (item == null) {
					clickEnabled = true;
					return;
				}
				if (item.suitId >= 0) {
					showConfirmDialog();
					return;
				}
				short id = Short.parseShort(item.attrs.get("id"));
				// Removal refreshes the list unconditionally, unlike the add branch.
				GameDataManager.getInstance().getPlayerState().getAvatarBag()
						.removeFromWish(id);
				this.notifyDataSetChanged();
				clickEnabled = true;
			} else {
				clickEnabled = true;
			}
		} else if (host.shopMode == ShopMode.ShopMode_GiveMode) {
			if (viewId == R.id.btn_uishop_avatar_item_normal_wish_give
					|| viewId == R.id.btn_uishop_avatar_item_suit_wish_give) {
				GameContext.getInstance().audio.effects().play(
						GameContext.StringRes.getWishClickTag());
				ShopItem item = (ShopItem) view.getTag();
				if (item == null) {
					clickEnabled = true;
					return;
				}
				if (item.suitId >= 0) {
					showConfirmDialog();
					return;
				}
				// The purchase dialog takes a list, so the single gifted item is wrapped in a
				// one-element list.
				List<ShopItem> items = new ArrayList<ShopItem>();
				items.add(item);
				// clickEnabled stays false here, and GiveCallback receives this adapter.
				host.showPurchaseDialog(items, new GiveCallback(this));
			} else {
				clickEnabled = true;
			}

		} else {
			// Covers the buy buttons of the normal, special-sale and sale layouts; the suit buy
			// button is handled in the next branch.
			if (viewId == R.id.btn_uishop_avatar_item_normal_buy
					|| viewId == R.id.btn_uishop_avatar_item_spsell_buy
					|| viewId == R.id.btn_uishop_avatar_item_sale_buy
					|| viewId == R.id.btn_uishop_avatar_item_sale_buy) {
				GameContext.getInstance().audio.effects().play(
						GameContext.StringRes.getBuyClickTag());
				ShopItem item = (ShopItem) view.getTag();
				if (item == null) {
					clickEnabled = true;
					return;
				}
				// The id comes from AvatarItemAttr.getId and is compared with the selected entry's
				// id in the tutorial path.
				short id = AvatarItemAttr.getId(item.attrs);

				GameDataManager.getInstance().getDanceData();
				// When DanceData is off, the buy goes through the tutorial path. It proceeds
				// only when the tapped item has the same id as the selected entry for its avatar
				// type.
				if (!DanceData.isEnabled()) {
					// The selected position is looked up by item.type and its entry's id is
					// compared with the tapped item's id; any mismatch releases the lock and
					// stops.
					Integer prevPos = selectedPositions.get(item.type);
					short prevId = AvatarItemAttr.getId(getEntry(
							prevPos).attrs);
					if (prevPos == null || getEntry(prevPos) == null
							|| prevId != id) {
						clickEnabled = true;
						return;
					}
					boolean isPurchaseGuideShownBefore = GuideManager
							.getInstance()
							.isTutorialShown(
									ClickIdType.TutorialExtraTag_shopBase
											.value() + id);
					// If this item's shop tutorial tag was already shown, TutorialBuyTask buys on
					// a new thread, the click is reported with the same tag, and the lock stays
					// held.
					if (isPurchaseGuideShownBefore) {
						Thread t = new Thread(new TutorialBuyTask(this, item),
								"Thread_TutorialModeBuyAvatar");
						t.start();
						GameDataManager.getInstance().getDanceData()
								.reportClick(ClickIdType.TutorialExtraTag_shopBase
										.value() + id);
					} else {
						// Otherwise the guide is shown on host.guideTip and the lock is released
						// without buying.
						GameDataManager.getInstance().getDanceData()
								.showGuide(host.guideTip);
						clickEnabled = true;
					}
				} else {
					// The regular path goes through buyAvatar's ownership, suit and balance
					// checks.
					buyAvatar(item);
				}
			} else if (viewId == R.id.btn_uishop_avatar_item_suit_buy) {
				// 购买套装
				ShopItem item = (ShopItem) view.getTag();
				// Suit purchases go straight to buyAvatar, with no click sound and no tutorial
				// check.
				buyAvatar(item);
			} else {
				// Unrecognised view ids release the lock, so they do not block later clicks.
				clickEnabled = true;
			}
		}
	}
}
