/*
 * Runs the avatar dress-up shop screen. It builds the category tabs (promotion tabs when
 * PromotionLoader returns products, then the fixed part tabs) and loads per-sex item lists from
 * the config table into itemsByType. Every visual change goes to the Unity scene as text commands
 * to "AvataBuildingCtrl". Tapping an item that is not owned only tries it on through
 * selectedParts. Tapping an owned item writes it into the player's person avatars and saves the
 * config database. initData must run first, because it creates the adapters and maps that every
 * other method reads; onShow then creates the Timer used for background item loads. Three modes
 * (my shop, wish, give) switch the visible tabs and buttons, and leaving the screen goes through
 * syncAndClose on a separate thread.
 */
package com.velvario.westar.game.ui.view.avatarshop;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvario.westar.engine.graphics.font.DigitInputFilter;
import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.engine.ui.view.ButtonColorFilter;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.GuideClickType;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.model.data.AvatarItemAttr;
import com.velvario.westar.game.model.data.store.ConfigDatabase;
import com.velvario.westar.game.model.data.module.dance.DanceData;
import com.velvario.westar.game.model.core.player.MoneyType;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.core.player.PromotionLoader;
import com.velvario.westar.game.model.core.player.SaleProduct;
import com.velvario.westar.game.model.core.player.SaleProductList;
import com.velvario.westar.game.model.core.player.SpSellProduct;
import com.velvario.westar.game.model.core.player.SpSellProductList;
import com.velvario.westar.game.model.core.player.item.AvatarBag;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.model.data.person.avatar.Equipments;
import com.velvario.westar.game.model.data.person.avatar.EquipmentGroup;
import com.velvario.westar.game.model.core.player.item.EquipmentItem;
import com.velvario.westar.game.model.core.player.item.PurchaseData;
import com.velvario.westar.game.model.data.stats.ShopText;
import com.velvario.westar.game.model.network.request.RequestQueue;
import com.velvario.westar.game.model.GameContext.StringRes;
import com.velvario.westar.game.model.unity.UnityMsgSender;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.avatarshop.give.GiveDialog;
import com.velvario.westar.game.ui.view.avatarshop.photo.PhotoDialog;
import com.velvario.westar.game.ui.view.avatarshop.wish.ConfirmDialog;
import com.velvario.westar.game.ui.view.avatarshop.wish.SaveDialog;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.communal.SceneType;
import com.velvario.westar.game.ui.view.main.GuideTip;
import com.velvario.westar.game.ui.view.popup.DialogSource;
import com.velvario.westar.game.ui.view.popup.DialogTag;
import com.velvario.westar.game.ui.view.prompt.PromptDialog;
import com.velvario.westar.im.core.client.contact.ImContact;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.uc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class AvatarShopView extends BaseView implements AdapterView.OnItemClickListener {
	/**
	 * Shows the items of the selected tab; onItemClick switches it to two columns for suits and
	 * three for every other tab.
	 */
	public GridView itemGridView;
	public AvatarShopAdapter itemAdapter;
	/**
	 * Holds the tabs currently shown in the side list; refreshShopItems clears and refills it from
	 * shopTabs according to the mode.
	 */
	public PartAdapter partAdapter;
	/**
	 * Full ordered tab list built once in initData, with the promotion tabs first when present;
	 * loadItemsBySex walks it to decide which rows to query.
	 */
	public ArrayList<ShopTab> shopTabs;
	/**
	 * Same Timer object as idleTimer, created in onShow; scheduleSexLoad relies on it, so that
	 * call is only usable between onShow and onHide, which cancels the timer.
	 */
	private Timer scheduler;
	/**
	 * Current mode; showMyShop and showMyWish compare against it to decide whether a full reload
	 * is needed.
	 */
	public ShopMode shopMode;
	/**
	 * Items per avatar type for the grid; besides the part tabs it holds the aggregated SpSell and
	 * Sale lists, which reuse the same ShopItem objects.
	 */
	public HashMap<AvatarType, ArrayList<ShopItem>> itemsByType;
	/**
	 * Parts being tried on but not written to the player, keyed by type with the config row as
	 * value; cleared on every mode switch and by the reset button.
	 */
	public HashMap<AvatarType, HashMap<String, String>> selectedParts;
	/**
	 * Config rows of the sex's default parts, used to refill a slot that a newly worn item covers.
	 */
	public HashMap<AvatarType, HashMap<String, String>> defaultParts;
	/**
	 * Suit id to SuitPart, built from each suit row's "parts" column in loadItemsBySex.
	 */
	public HashMap<Short, SuitPart> suitParts;
	/**
	 * Set to the player's avatar bag just before the SaveDialog opens.
	 */
	public AvatarBag avatarInfo;
	/**
	 * Model whose sex and avatar data showGiveMode sends to Unity; it must be set before that
	 * call.
	 */
	public Person selfModel;
	/**
	 * Its name fills the title and name label in give mode, so it must be non-null before
	 * showGiveMode.
	 */
	public ImContact partnerInfo;
	/**
	 * Filled by recordRemovedTypes with the types that equipped items cover.
	 */
	public Vector<AvatarType> removedTypes;
	public GuideTip guideTip;

	/**
	 * Three digit renderers built in initData from the same digit set, each with a different
	 * image.
	 */
	public DigitInputFilter coinInputFilter;
	public DigitInputFilter loverInputFilter;
	public DigitInputFilter diamondInputFilter;

	/**
	 * The side panel that slidePanelOut animates.
	 */
	private RelativeLayout panelLayout;
	TextView nameText;
	private TextView titleText;
	/**
	 * Acts as the back or exit button; onClick routes its press through the guide and mode checks.
	 */
	ButtonColorFilter saveButton;
	Button photoButton;
	Button wishButton;
	Button resetButton;
	Button giveButton;
	Button moneyButton;
	Button shootButton;
	Button shopButton;

	/**
	 * Counts "onResponseAvatarFinished" replies. initData sends two avatars to Unity, so the
	 * second reply finishes setup. It is reset only in initData, so later replies push it past
	 * 2 without re-running the sequence.
	 */
	private int responseCount;
	/**
	 * Promotion product lists filled in initData; loadItemsBySex looks each item up in them by id
	 * to mark special sales and discounts.
	 */
	private SpSellProductList spSellProducts;
	private SaleProductList saleProducts;

	/**
	 * Side list of tabs bound to partAdapter in initShopViews.
	 */
	public ListView partListView;

	/**
	 * Inflates the shop layout and binds every view; no data exists until initData runs.
	 */
	public AvatarShopView(ViewGroup parent) {
		super(parent);
		setContentLayout(R.layout.uiview_avatarshop);
		itemGridView = (GridView) findViewById(R.id.grid_avatarshop_items);
		partListView = (ListView) findViewById(R.id.list_avatarshop_tabs);
		panelLayout = (RelativeLayout) findViewById(R.id.layout_avatarshop_panel);
		nameText = (TextView) findViewById(R.id.txt_avatarshop_name);
		titleText = (TextView) findViewById(R.id.txt_avatarshop_title);
		saveButton = (ButtonColorFilter) findViewById(R.id.btn_avatarshop_save);
		photoButton = (Button) findViewById(R.id.btn_avatarshop_photo);
		wishButton = (Button) findViewById(R.id.btn_avatarshop_wish);
		resetButton = (Button) findViewById(R.id.btn_avatarshop_reset);
		giveButton = (Button) findViewById(R.id.btn_avatarshop_give);
		moneyButton = (Button) findViewById(R.id.btn_avatarshop_money);
		shootButton = (Button) findViewById(R.id.btn_avatarshop_shoot);
		shopButton = (Button) findViewById(R.id.btn_avatarshop_shop);
	}

	/**
	 * Sends a full avatar description to Unity so the model is rebuilt from it, used when a mode
	 * switch restores the saved look.
	 */
	private static void sendAvatarJson(String dataJson) {
		UnityMsgSender.sendCommand("AvataBuildingCtrl", "setCharacterAvatar", dataJson);
	}

	/**
	 * Resets the reply counter and mode, builds the tab list (a promotion tab is added only when
	 * its load succeeds with at least one product), and loads the sex's items and default parts.
	 * It then asks Unity to build the two avatars. The initAvatar argument puts the player's
	 * avatar data before the '#' for a boy with "woman" after it, and "man" before the '#' for any
	 * other sex, so the player's data comes second. The two replies counted in onEvent finish the
	 * setup.
	 */
	@SuppressLint("UseSparseArrays")
	protected final void initData() {
		responseCount = 0;
		shopMode = ShopMode.ShopMode_MyShop;
		shopTabs = new ArrayList<>();
		removedTypes = new Vector<>();

		coinInputFilter = new DigitInputFilter("0123456789",
				ImageLoader.loadImage(GamePaths.getContext(), "word_num21"), 1, 1);

		loverInputFilter = new DigitInputFilter("0123456789",
				ImageLoader.loadImage(GamePaths.getContext(), "word_num262"), 1, 1);

		diamondInputFilter = new DigitInputFilter("0123456789",
				ImageLoader.loadImage(GamePaths.getContext(), "word_num20"), 1, 1);

		partAdapter = new PartAdapter(this);

		shopTabs.clear();
		GameDataManager.getInstance().getDanceData();
		if (DanceData.isEnabled()) {
			PersonFactory playerState = GameDataManager.getInstance().getPlayerState();
			// The loaded player data is only written to the log here.
			SyncObject playerResponse = new SyncObject<>();
			playerState.loadPlayerData(playerResponse);
			Logger.info("获取玩家数据:" + playerResponse.data);
		}
		spSellProducts = new SpSellProductList();
		// The same webResponse object is passed to both promotion loads below.
		SyncObject webResponse = new SyncObject<>();
		PromotionLoader.load(webResponse, spSellProducts);
		// Because promotion tabs are inserted first, tab index 0 is a promotion tab when one
		// loaded and the hair tab otherwise.
		if (webResponse.isSuccess() && spSellProducts.products.size() > 0) {
			ShopTab tab = new ShopTab();
			tab.type = AvatarType.Avatar_Type_SpSell;
			tab.normalImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_spsaleoff01a");
			tab.pressedImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_spsaleoff01b");
			shopTabs.add(tab);
		}
		saleProducts = new SaleProductList();
		PromotionLoader.load(webResponse, saleProducts);
		if (webResponse.isSuccess() && saleProducts.products.size() > 0) {
			ShopTab tab = new ShopTab();
			tab.type = AvatarType.Avatar_Type_Sale;
			tab.normalImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_saleoff01_a");
			tab.pressedImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_saleoff01_b");
			shopTabs.add(tab);
		}
		// The fixed tabs are always appended in this order: hair, upper dress, lower dress, shoes,
		// ornament, face, suit; the side list shows them in the same order.
		ShopTab hairTab = new ShopTab();
		hairTab.type = AvatarType.Avatar_Type_Hair;
		hairTab.normalImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_hair_a");
		hairTab.pressedImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_hair_b");
		shopTabs.add(hairTab);

		ShopTab upperTab = new ShopTab();
		upperTab.type = AvatarType.Avatar_Type_UpDress;
		upperTab.normalImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_dress_a");
		upperTab.pressedImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_dress_b");
		shopTabs.add(upperTab);

		ShopTab lowerTab = new ShopTab();
		lowerTab.type = AvatarType.Avatar_Type_DownDress;
		lowerTab.normalImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_trousers_a");
		lowerTab.pressedImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_trousers_b");
		shopTabs.add(lowerTab);

		ShopTab shoesTab = new ShopTab();
		shoesTab.type = AvatarType.Avatar_Type_Shoes;
		shoesTab.normalImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_shoes_a");
		shoesTab.pressedImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_shoes_b");
		shopTabs.add(shoesTab);

		ShopTab ornamentTab = new ShopTab();
		ornamentTab.type = AvatarType.Avatar_Type_Ornament;
		ornamentTab.normalImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_trinket_a");
		ornamentTab.pressedImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_trinket_b");
		shopTabs.add(ornamentTab);

		ShopTab faceTab = new ShopTab();
		faceTab.type = AvatarType.Avatar_Type_Face;
		faceTab.normalImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_expression_a");
		faceTab.pressedImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_expression_b");
		shopTabs.add(faceTab);

		ShopTab suitTab = new ShopTab();
		suitTab.type = AvatarType.Avatar_Type_Suit;
		suitTab.normalImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_cover_a");
		suitTab.pressedImage = ImageLoader.loadDrawable(GamePaths.getContext(), "shop_btn_cover_b");
		shopTabs.add(suitTab);
		// Called before itemAdapter and the item maps exist; it only touches partAdapter, which
		// was created above.
		refreshShopItems(shopMode);
		itemAdapter = new AvatarShopAdapter(this);
		itemsByType = new HashMap<>();
		suitParts = new HashMap<>();
		selectedParts = new HashMap<>();
		defaultParts = new HashMap<>();

		// The player's sex selects both the item rows and the default-part row.
		Person person = GameDataManager.getInstance().getPlayerState().getPerson();
		loadItemsBySex(person.sex);
		PersonSex personSex = person.sex;
		defaultParts.clear();
		HashMap<String, String> defPart;
		// The default-part row is the config row with GameContext.boyId or girlId; any other sex
		// gets no defaults, so applyDefaultPart and showDefaultPart do nothing for it.
		if (personSex == PersonSex.PersonSex_Boy) {
			defPart = ConfigDatabase.getInstance().table.queryRow(new String[] {
						"id"
					}, new String[] {
						String.valueOf(GameContext.boyId)
					});
		} else if (personSex == PersonSex.PersonSex_Girl) {
			defPart = ConfigDatabase.getInstance().table.queryRow(new String[] {
						"id"
					}, new String[] {
						String.valueOf(GameContext.girlId)
					});
		} else {
			defPart = null;
		}
		// Each column goes through Integer.parseInt, so a missing or non-numeric column throws
		// NumberFormatException; ids of zero or less are skipped inside setDefaultPart, and
		// ornament and suit have no default.
		if (defPart != null) {
			setDefaultPart(AvatarType.Avatar_Type_Hair, Integer.parseInt(defPart.get("hairdo")));
			setDefaultPart(AvatarType.Avatar_Type_UpDress, Integer.parseInt(defPart.get("body_upper")));
			setDefaultPart(AvatarType.Avatar_Type_DownDress, Integer.parseInt(defPart.get("body_lower")));
			setDefaultPart(AvatarType.Avatar_Type_Shoes, Integer.parseInt(defPart.get("shoes")));
			setDefaultPart(AvatarType.Avatar_Type_Face, Integer.parseInt(defPart.get("face")));
			setDefaultPart(AvatarType.Avatar_Type_Complexion, Integer.parseInt(defPart.get("complexion")));
		}
		// Records which slots the currently equipped items cover before the scene is built.
		recordRemovedTypes();
		if (person != null) {
			if (person.sex == PersonSex.PersonSex_Boy)
				UnityMsgSender.sendCommand("AvataBuildingCtrl", "initAvatar", String.format("%s#%s", new Object[] {
						person.getAvatarData(), "woman"
					}));
			else
				UnityMsgSender.sendCommand("AvataBuildingCtrl", "initAvatar", String.format("%s#%s", new Object[] {
						"man", person.getAvatarData()
				}));
		}
	}

	/**
	 * Can be called from a background thread; the refresh itself runs on the UI thread.
	 */
	public final void postRefresh() {
		WeStarActivity.instance.runOnUiThread(new ShopRefreshRunnable(this));
	}

	/**
	 * Runs SexLoadTask on the timer thread with no delay, so it runs after the calling code
	 * finishes and never on the UI thread.
	 */
	private void scheduleSexLoad(final PersonSex sex, final AvatarLoadCallback callback) {
		scheduler.schedule(new SexLoadTask(this, sex, callback), 0L);
	}

	/**
	 * Wires the views once the shop opens and must run on the UI thread because it touches views.
	 * With the dance guide ready it selects the first upper-dress tab; otherwise it selects tab 0.
	 * It then shows body or head in Unity, hooks every button to the view, plays shop music and,
	 * when opened from the IM wish box, presses the wish button at once.
	 */
	static void initShopViews(AvatarShopView view) {
		setTabIndex(0);
		WeStarActivity.instance.statusBar.refresh();
		if (GameDataManager.getInstance().isDanceReady()) {
			view.partListView.setAdapter(view.partAdapter);
			// Stops at the first upper-dress tab; if none exists the selection is left as is,
			// while the grid still switches to upper-dress items.
			for (int i = 0; i < view.partAdapter.getCount(); i++) {
				if (view.partAdapter.getTab(i).type == AvatarType.Avatar_Type_UpDress) {
					view.partListView.setSelection(i);
					view.partAdapter.select(i);
					break;
				}
			}
			view.partAdapter.notifyDataSetChanged();
			view.partListView.setOnItemClickListener(view);
			view.itemGridView.setAdapter(view.itemAdapter);
			view.itemAdapter.avatarType = AvatarType.Avatar_Type_UpDress;
			view.itemAdapter.notifyDataSetChanged();
			view.itemGridView.setOnItemClickListener(view);
		} else {
			view.partListView.setAdapter(view.partAdapter);
			view.partAdapter.select(0);
			view.partAdapter.notifyDataSetChanged();
			view.partListView.setOnItemClickListener(view);
			view.itemGridView.setAdapter(view.itemAdapter);
			view.itemAdapter.avatarType = view.partAdapter.getTab(0).type;
			view.itemAdapter.notifyDataSetChanged();
			view.itemGridView.setOnItemClickListener(view);
		}
		// Only the hair and face tabs zoom Unity to the head; every other tab shows the whole
		// body.
		if (view.partAdapter.getTab(view.partAdapter.getSelectedIndex()).type != AvatarType.Avatar_Type_Hair
				&& view.partAdapter.getTab(view.partAdapter.getSelectedIndex()).type != AvatarType.Avatar_Type_Face) {
			UnityMsgSender.sendCommand("AvataBuildingCtrl", "ShowBody", "");
		} else {
			UnityMsgSender.sendCommand("AvataBuildingCtrl", "ShowHead", "");
		}
		view.nameText.setVisibility(View.INVISIBLE);
		view.saveButton.setOnClickListener(view);
		view.wishButton.setOnClickListener(view);
		view.shopButton.setOnClickListener(view);
		view.shopButton.setVisibility(View.INVISIBLE);
		view.photoButton.setOnClickListener(view);
		view.resetButton.setOnClickListener(view);
		view.giveButton.setOnClickListener(view);
		view.moneyButton.setOnClickListener(view);
		view.shootButton.setOnClickListener(view);
		WeStarActivity.instance.statusBar.show(View.VISIBLE, View.VISIBLE);
		WeStarActivity.instance.statusBar.setBackVisibility(View.GONE);
		GameContext.getInstance().audio.music().play(StringRes.shopMusic());
		// performClick goes through onClick, so the guide's click gate still applies.
		if (DialogManager.getInstance().openShopType == OpenShopType.OpenShopType_FromIMToWishBox) {
			view.wishButton.performClick();
		}
		GameDataManager.getInstance().getDanceData();
		// With DanceData enabled the guide allows clicks on every view; otherwise the
		// shop-building click id is reported.
		if (DanceData.isEnabled()) {
			GuideManager.getInstance().setClickView(GuideClickType.ClickView_AllView);
		} else {
			GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.Building_Id_build106.value());
		}
	}

	/**
	 * Static entry that rebuilds suitParts and itemsByType for the given sex; adapters show the
	 * new lists only after they are notified.
	 */
	static void reloadItems(AvatarShopView view, PersonSex sex) {
		view.loadItemsBySex(sex);
	}

	/**
	 * Sums prices per currency: totals[0] coins, totals[1] lovers, totals[2] diamonds. For
	 * example, coin items at 100 and 250 give totals[0] = 350, compared with getCoin(). Only the
	 * first shortfall, in coin, lover, diamond order, prompts a recharge; with no shortfall the
	 * items go to the partner. An empty list does nothing.
	 */
	static void checkGiftFunds(AvatarShopView view, List<ShopItem> items) {
		boolean enough = false;
		if (items.size() != 0) {
			int[] totals = new int[3];
			// Ids are read with Short.parseShort, so an item whose "id" is missing or not numeric
			// throws before any check.
			short[] itemIds = new short[items.size()];
			for (int i = 0; i < items.size(); i++) {
				ShopItem item = items.get(i);
				itemIds[i] = Short.parseShort(item.attrs.get("id"));
				if (item.priceType == MoneyType.Money_Type_Coin) {
					totals[0] = item.price.getAmount() + totals[0];
				} else if (item.priceType == MoneyType.Money_Type_Lover) {
					totals[1] = item.price.getAmount() + totals[1];
				} else if (item.priceType == MoneyType.Money_Type_Diamond) {
					totals[2] = item.price.getAmount() + totals[2];
				}
			}
			PersonFactory playerState = GameDataManager.getInstance().getPlayerState();
			String reason = null;
			if (totals[0] > playerState.getCoin()) {
				reason = StringRes.notEnoughCoins();
				view.showRechargePrompt(MoneyType.Money_Type_Coin);
			} else if (totals[1] > playerState.getLover()) {
				reason = StringRes.notEnoughLovers();
				view.showRechargePrompt(MoneyType.Money_Type_Lover);
			} else if (totals[2] > playerState.getDiamond()) {
				reason = StringRes.notEnoughDiamonds();
				view.showRechargePrompt(MoneyType.Money_Type_Diamond);
			} else {
				enough = true;
				// The gift request runs on its own thread so the UI thread is not blocked; it
				// receives only the id array.
				new Thread(new GiveTask(view, itemIds), "Thread_GiveAvatars").start();
			}
			if (!enough) {
				Logger.info("赠送失败：" + reason);
			}
		}
	}

	/**
	 * Static wrapper so code outside this class can open the pay dialog for a currency.
	 */
	static void openPayDialog(MoneyType moneyType) {
		showPayDialog(moneyType);
	}

	/**
	 * Rebuilds suitParts and itemsByType for one sex. Suit rows become SuitPart entries. Each
	 * non-promotion tab's rows with a positive price become ShopItems that carry price, promotion
	 * data, ownership and suit id. Owned items are inserted at the front, so rows A (owned), B, C
	 * (owned) give the list [C, A, B]; unowned rows with a non-zero status are dropped. Finally
	 * the SpSell and Sale lists are gathered from all per-type lists.
	 */
	private void loadItemsBySex(PersonSex sex) {
		suitParts.clear();
		itemsByType.clear();

		ArrayList<HashMap<String, String>> suitPartsConfig;
		HashMap<String, String> suitPartConfigRow;

		// The sex condition is the player's sex value and the all-sexes value joined by a comma.
		suitPartsConfig = ConfigDatabase.getInstance().table.queryRows(new String[] { "type", "sex" },
				new String[] { String.valueOf(AvatarType.Avatar_Type_Suit.getId()),
						sex.value() + "," + PersonSex.PersonSex_All.value() });
		if (suitPartsConfig != null) {

			for (int j = 0; j < suitPartsConfig.size(); j++) {

				suitPartConfigRow = suitPartsConfig.get(j);
				if (suitPartConfigRow != null) {
					short suitId;
					String partsList;
					SuitPart suitPart;

					// parseShort falls back to 0, so rows with an unreadable id all share key 0
					// and the last one wins.
					suitId = ValueParser.parseShort(suitPartConfigRow.get("id"), 0);

					partsList = suitPartsConfig.get(j).get("parts");
					suitPart = new SuitPart(suitId, partsList);
					suitParts.put(suitId, suitPart);
				}
			}
		}

		ShopTab tab;
		ArrayList<HashMap<String, String>> rows;
		short itemId;
		ArrayList<ShopItem> items;
		ShopItem item;
		HashMap<String, String> row;
		String parts;
		SpSellProduct spItem;
		SaleProduct saleItem;

		int price;
		int priceCoin;
		int priceLover;
		int priceDiamond;

		for (int i = 0; i < shopTabs.size(); i++) {
			tab = shopTabs.get(i);
			// Promotion tabs have no config rows of their own; their lists are assembled after
			// this loop.
			if ((tab.type == AvatarType.Avatar_Type_SpSell) || (tab.type == AvatarType.Avatar_Type_Sale))
				continue;
			rows = ConfigDatabase.getInstance().table.queryRows(
					new String[] { "type", "sex" },
					new String[] { String.valueOf(tab.type.getId()),
							sex.value() + "," + PersonSex.PersonSex_All.value() });
			// A tab whose query returns null gets no entry, so itemsByType.get returns null for
			// that type.
			if (rows == null)
				continue;
			items = new ArrayList<>();
			for (int j = 0; j < rows.size(); j++) {
				row = rows.get(j);
				price = AvatarItemAttr.getPrice(row);
				// Rows with a price of zero or less never become shop items.
				if (price > 0) {
					item = new ShopItem();
					item.attrs = row;
					itemId = AvatarItemAttr.getId(row);
					if (tab.type == AvatarType.Avatar_Type_Ornament) {
						// Ornaments are filed under the most specific accessory type their parts name.
						AvatarType realType = tab.type;
						parts = AvatarItemAttr.getUnityParts(row);
						AvatarType types[] = AvatarType.values();
						AvatarType testType;
						// The loop does not stop at a match, so the last matching type in
						// AvatarType.values() order wins; types with id below 20 or an empty tag
						// are skipped, and with no match the item stays an ornament.
						for (int u = 0; u < types.length; u++) {
							testType = types[u];
							if (testType.getId() < 20)
								continue;
							if (testType.getTag().equals(""))
								continue;
							if (!parts.contains(testType.getTag())) {
								continue;
							}
							realType = testType;
						}
						item.type = realType;
					} else {
						item.type = tab.type;
					}

					priceCoin = AvatarItemAttr.getCoinPrice(row);
					priceLover = AvatarItemAttr.getLoverPrice(row);
					priceDiamond = AvatarItemAttr.getDiamondPrice(row);

					// Currency priority is coin, then lover, then diamond; a row with neither coin
					// nor lover price is priced in diamonds even when that amount is 0.
					if (priceCoin > 0) {
						item.priceType = MoneyType.Money_Type_Coin;
						item.price.setAmount(priceCoin);
						item.priceBitmap = WeStarActivity.instance.statusBar.coinLabel
								.format(String.valueOf(item.price));
					} else if (priceLover > 0) {
						item.priceType = MoneyType.Money_Type_Lover;
						item.price.setAmount(priceLover);
						item.priceBitmap = WeStarActivity.instance.statusBar.loverLabel
								.format(String.valueOf(item.price));
					} else {
						item.priceType = MoneyType.Money_Type_Diamond;
						item.price.setAmount(priceDiamond);
						item.priceBitmap = WeStarActivity.instance.statusBar.diamondLabel
								.format(String.valueOf(item.price));
					}
					spItem = null;
					// Looked up only when special-sell products loaded; without a match the item
					// is not on special sale.
					if (spSellProducts != null
							&& spSellProducts.products.size() > 0) {
						spItem = spSellProducts
								.find(itemId);
					}
					if (spItem == null) {
						item.onSale = false;
					} else {
						item.onSale = true;
						item.spImage = spItem.image;
						item.spImageAlt = spItem.imageAlt;
						// A positive coin price selects coin. Otherwise lover is used, and the
						// product's lover price object itself is assigned, whereas the coin branch
						// copies the amount into item.saleMoney.
						if (spItem.coinPrice.getAmount() > 0) {
							item.moneyType = MoneyType.Money_Type_Coin;
							item.saleMoney
									.setAmount(spItem.coinPrice
											.getAmount());
							item.spPriceBitmap = WeStarActivity.instance.statusBar.coinLabel
									.format(String
											.valueOf(item.saleMoney));
						} else {
							item.moneyType = MoneyType.Money_Type_Lover;
							item.saleMoney = spItem.loverPrice;
							item.spPriceBitmap = WeStarActivity.instance.statusBar.loverLabel
									.format(String
											.valueOf(item.saleMoney));
						}
					}
					saleItem = null;
					if (saleProducts != null && saleProducts.products.size() > 0) {
						saleItem = saleProducts
								.find(itemId);
					}
					if (saleItem == null) {
						// A rate of 1.0 marks "no discount"; the Sale list below takes only items
						// with a rate below 1.0.
						item.discount.setRate(1.0F);
					} else {
						item.discountAmount
								.setAmount(saleItem.amount.getAmount());
						item.discountImage = saleItem.image;
						item.saleMoneyType = item.priceType;
						if (item.priceType == MoneyType.Money_Type_Coin) {
							item.discount = saleItem.coinDiscount;
							// The discounted amount is truncated to int, for example 250 at rate
							// 0.8 gives 200 and 99 at rate 0.5 gives 49; item.discount refers to
							// the sale product's own rate object.
							item.discountedMoney
									.setAmount((int) (item.price
											.getAmount() * item.discount
											.getRate()));
							item.discountedBitmap = WeStarActivity.instance.statusBar.coinLabel
									.format(String
											.valueOf(item.discountedMoney));
						} else if (item.priceType == MoneyType.Money_Type_Diamond) {
							item.discount = saleItem.diamondDiscount;
							item.discountedMoney
									.setAmount((int) (item.price
											.getAmount() * item.discount
											.getRate()));
							item.discountedBitmap = WeStarActivity.instance.statusBar.diamondLabel
									.format(String
											.valueOf(item.discountedMoney));
						} else if (item.priceType == MoneyType.Money_Type_Lover) {
							item.discount = saleItem.loverDiscount;
							item.discountedMoney
									.setAmount((int) (item.price
											.getAmount() * item.discount
											.getRate()));
							item.discountedBitmap = WeStarActivity.instance.statusBar.loverLabel
									.format(String
											.valueOf(item.discountedMoney));
						}
					}
					// isAvatarOwned decides from the row alone, so passing the tab type rather
					// than the resolved ornament type does not change the result.
					item.isOwned = isAvatarOwned(tab.type, rows.get(j));
					// -1 when this row belongs to no suit, and always -1 on the suit tab.
					item.suitId = findSuitId(tab.type, rows.get(j));
					item.hasRequirement = AvatarItemAttr
							.getLevelLimit(row) != 0;
					item.available = AvatarItemAttr
							.getStatus(row) == 0;
					// Owned items are shown even when their status is non-zero; unowned ones need
					// status 0.
					if (item.isOwned) {
						items.add(0, item);
					} else if (item.available)
						items.add(item);
				}
			}
			itemsByType.put(tab.type, items);
		}

		// The per-type lists hold the same ShopItem objects, so a change to an item shows in every
		// list containing it.
		ArrayList<ShopItem> spSellItems = new ArrayList<>();
		for (Map.Entry<AvatarType, ArrayList<ShopItem>> entry : itemsByType.entrySet()) {
			items = entry.getValue();
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					item = items.get(i);
					if (item != null && item.onSale) {
						spSellItems.add(item);
					}
				}
			}
		}
		itemsByType.put(AvatarType.Avatar_Type_SpSell, spSellItems);
		ArrayList<ShopItem> saleItems = new ArrayList<>();
		for (Map.Entry<AvatarType, ArrayList<ShopItem>> entry : itemsByType.entrySet()) {
			items = entry.getValue();
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					item = items.get(i);
					if (item != null && item.discount.getRate() < 1.0F) {
						saleItems.add(item);
					}
				}
			}
		}
		itemsByType.put(AvatarType.Avatar_Type_Sale, saleItems);
	}

	/**
	 * Writes the sex's default part into the player's avatars and shows it in Unity; with no
	 * default row or no id it does nothing, leaving the slot as it was.
	 */
	private void applyDefaultPart(AvatarType partType) {
		HashMap<String, String> defaultPart = defaultParts.get(partType);
		if (defaultPart == null)
			return;
		if (defaultPart.get("id") == null) {
			return;
		}
		GameDataManager.getInstance().getPlayerState().getPerson().getAvatars().setAvatar(partType, ValueParser.parseShort(defaultPart.get("id"), 0));
		updateUnityElement(partType, defaultPart);
	}

	/**
	 * Unity-only counterpart of applyDefaultPart, used while trying items on so the player's saved
	 * avatars stay untouched.
	 */
	private void showDefaultPart(AvatarType partType) {
		HashMap<String, String> defaultPart = defaultParts.get(partType);
		if (defaultPart != null && defaultPart.get("id") != null) {
			updateUnityElement(partType, defaultPart);
		}
	}

	/**
	 * Stores the config row for a default id; ids of zero or less and ids without a row are
	 * ignored, so that type has no default.
	 */
	private void setDefaultPart(AvatarType partType, int defaultPartId) {
		if (defaultPartId <= 0)
			return;
		HashMap<String, String> defaultPartConfig = ConfigDatabase.getInstance().table.queryRow(new String[] { "id" }, new String[] { Integer.toString(defaultPartId) });
		if (defaultPartConfig == null)
			return;
		defaultParts.put(partType, defaultPartConfig);
	}

	/**
	 * Selects a tab in the shared status bar, not in this view's part list.
	 */
	static void setTabIndex(int tabIndex) {
		WeStarActivity.instance.statusBar.selectTab(tabIndex);
	}

	/**
	 * Runs the sync-and-close work off the UI thread so network sync does not block the screen.
	 */
	public final void syncAndClose(final SceneType sceneType) {
		new Thread(new SyncAndCloseRunnable(this, sceneType), "Thread_SyncToServerAndClose").start();
	}

	@Override
	public final void onEvent(String message, String... args) {
		if ((message != null) && (message.equals("onResponseAvatarFinished"))) {
			// Reset only in initData, so only the first two replies after it trigger the
			// sequence below.
			this.responseCount++;
			// Both avatars have answered: reset the scene and finish on the UI thread.
			if (this.responseCount == 2) {
				Person person = GameDataManager.getInstance().getPlayerState().getPerson();
				UnityMsgSender.sendCommand("AvataBuildingCtrl", "reset_avata_pos", "");
				if (person.sex == PersonSex.PersonSex_Boy)
					UnityMsgSender.sendCommand("AvataBuildingCtrl", "onSelectAvataBoy", "fin");
				else
					UnityMsgSender.sendCommand("AvataBuildingCtrl", "onSelectAvataGirl", "fin");
				UnityMsgSender.sendCommand("AvataBuildingCtrl", "show_avata", "");
				UnityMsgSender.sendCommand("AvataBuildingCtrl", "ShowBody", "");
				WeStarActivity.instance.runOnUiThread(new AvatarReadyRunnable(this));
			}
		}
		// Every message, including the avatar reply, is also passed on to the base view.
		super.onEvent(message, args);
	}

	/**
	 * An empty list is ignored; otherwise a ConfirmDialog opens whose callback carries the items
	 * and purchase data.
	 */
	public final void showPurchaseDialog(List<ShopItem> items, PurchaseData purchaseData) {
		if (items.size() == 0)
			return;
		new ConfirmDialog(WeStarActivity.instance.dialogView.rootView, this, new GiftConfirmCallback(this, items, purchaseData)).show(false);
	}

	/**
	 * Starts from the coin name, so a null or unknown money type shows coins. All open dialogs are
	 * dismissed before the prompt appears. OK hands the money type to RechargeOkListener.
	 */
	public final void showRechargePrompt(MoneyType moneyType) {
		String currencyName;
		currencyName = StringRes.coinName();
		if (moneyType == MoneyType.Money_Type_Lover)
			currencyName = StringRes.loverName();
		else if (moneyType == MoneyType.Money_Type_Diamond)
			currencyName = StringRes.diamondName();
		else if (moneyType == MoneyType.Money_Type_Coin)
			currencyName = StringRes.coinName();
		DialogManager.getInstance().dismissAll();
		PromptDialog prompt = new PromptDialog(WeStarActivity.instance);
		prompt.setTitle(StringRes.getTipTitle()).setMessage(String.format(StringRes.rechargePromptFormat(), currencyName));
		prompt.getOkButton().setOnClickListener(new RechargeOkListener(this, prompt, moneyType));
		prompt.getCancelButton().setOnClickListener(new RechargeCancelListener(this, prompt));
		prompt.show();
	}

	/**
	 * Same reset sequence that onEvent sends after initial setup; any sex other than boy selects
	 * the girl avatar.
	 */
	private static void sendSexReset(PersonSex personSex) {
		UnityMsgSender.sendCommand("AvataBuildingCtrl", "reset_avata_pos", "");
		if (personSex == PersonSex.PersonSex_Boy)
			UnityMsgSender.sendCommand("AvataBuildingCtrl", "onSelectAvataBoy", "fin");
		else
			UnityMsgSender.sendCommand("AvataBuildingCtrl", "onSelectAvataGirl", "fin");
		UnityMsgSender.sendCommand("AvataBuildingCtrl", "show_avata", "");
		UnityMsgSender.sendCommand("AvataBuildingCtrl", "ShowBody", "");
	}

	/**
	 * Cancelling idleTimer also cancels scheduler, since both refer to the same Timer, so any
	 * pending load task is dropped. Music stops, queued requests are cancelled and the status bar
	 * is hidden.
	 */
	@Override
	public final void onHide(int viewCode) {
		super.onHide(viewCode);

		if (idleTask != null) {
			idleTask.cancel();
			idleTask = null;
		}

		if (idleTimer != null) {
			idleTimer.cancel();
			idleTimer = null;
		}
		GameContext.getInstance().audio.music().stop();
		RequestQueue.cancelAll();

		WeStarActivity.instance.statusBar.show(View.INVISIBLE, View.GONE);
	}

	/**
	 * A new Timer is made on each show because a cancelled Timer cannot be reused; ShopOpenTask
	 * runs at once on that timer's thread.
	 */
	@Override
	public final void onShow() {
		super.onShow();

		idleTimer = scheduler = new Timer();
		scheduler.schedule(new ShopOpenTask(this), 0L);
	}

	/**
	 * Horizontal drags rotate the avatar by the x distance since the previous event. For example,
	 * down at x=100, y=200, then a move to x=130, y=205 sends "30.0". Mostly vertical moves send
	 * nothing but still update lastTouchX. The event is always passed on so the lists and buttons
	 * still receive it.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchDownX = motionEvent.getX();
			this.touchDownY = motionEvent.getY();
			this.lastTouchX = motionEvent.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(motionEvent.getX() - this.touchDownX) > Math.abs(motionEvent.getY() - this.touchDownY)) {
				UnityMsgSender.sendCommand("AvataBuildingCtrl", "rotateAvatar", String.valueOf(motionEvent.getX() - this.lastTouchX));
			}
			this.lastTouchX = motionEvent.getX();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(motionEvent);
	}

	/**
	 * Moves the panel right by its own width over 200 ms, then the single REVERSE repeat brings it
	 * back, so the whole bounce takes 400 ms and ends where it began.
	 */
	final void slidePanelOut() {
		TranslateAnimation animation = new TranslateAnimation(0.0F, panelLayout.getWidth(), 0.0F, 0.0F);
		animation.setInterpolator(new AccelerateInterpolator(2.0F));
		animation.setDuration(200L);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setFillAfter(true);
		panelLayout.setAnimation(animation);
		animation.startNow();
	}

	/**
	 * Clears try-ons and switches to my-shop mode. Coming from another mode, it resets the Unity
	 * avatar to the player's saved data, restores all tabs and reloads items on the timer thread;
	 * already in my shop, it only bounces the panel. The adapter calls below run before that load
	 * finishes, so MyShopLoadCallback handles the reloaded lists.
	 */
	private void showMyShop() {
		this.selectedParts.clear();
		ShopMode previousMode = this.shopMode;
		this.shopMode = ShopMode.ShopMode_MyShop;
		if (previousMode != ShopMode.ShopMode_MyShop) {
			Person person = GameDataManager.getInstance().getPlayerState().getPerson();
			sendSexReset(person.sex);
			sendAvatarJson(person.getAvatarData());
			refreshShopItems(this.shopMode);
			scheduleSexLoad(person.sex, new MyShopLoadCallback(this));
		} else {
			this.itemAdapter.notifyDataSetChanged();
			slidePanelOut();
		}
		this.partAdapter.select(0);
		this.partAdapter.notifyDataSetChanged();
		this.itemAdapter.avatarType = this.partAdapter.getTab(0).type;
		this.itemAdapter.notifyDataSetChanged();
		this.shopButton.setVisibility(View.INVISIBLE);
		this.wishButton.setVisibility(View.VISIBLE);
		this.photoButton.setVisibility(View.VISIBLE);
		this.giveButton.setVisibility(View.VISIBLE);
		this.titleText.setText(StringRes.myShopTitle());
		this.nameText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same flow as showMyShop for wish mode; promotion tabs are dropped and the photo and give
	 * buttons are hidden.
	 */
	public final void showMyWish() {
		this.selectedParts.clear();
		ShopMode previousMode = this.shopMode;
		this.shopMode = ShopMode.ShopMode_MyWish;
		if (previousMode != ShopMode.ShopMode_MyWish) {
			Person person = GameDataManager.getInstance().getPlayerState().getPerson();
			sendSexReset(person.sex);
			sendAvatarJson(person.getAvatarData());
			refreshShopItems(this.shopMode);
			scheduleSexLoad(person.sex, new MyWishLoadCallback(this));
		} else {
			this.itemAdapter.notifyDataSetChanged();
			slidePanelOut();
		}
		this.partAdapter.select(0);
		this.partAdapter.notifyDataSetChanged();
		this.itemAdapter.avatarType = this.partAdapter.getTab(0).type;
		this.itemAdapter.notifyDataSetChanged();
		this.shopButton.setVisibility(View.INVISIBLE);
		this.wishButton.setVisibility(View.VISIBLE);
		this.photoButton.setVisibility(View.INVISIBLE);
		this.giveButton.setVisibility(View.INVISIBLE);
		this.titleText.setText(StringRes.myWishTitle());
		this.nameText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Always reloads, even when already in give mode, and uses selfModel instead of the player's
	 * person for the sex and avatar data sent to Unity. selfModel and partnerInfo must both be
	 * set, and the title is the give prefix followed by the partner name.
	 */
	public final void showGiveMode() {
		this.selectedParts.clear();
		this.shopMode = ShopMode.ShopMode_GiveMode;
		Person person = this.selfModel;
		sendSexReset(person.sex);
		sendAvatarJson(this.selfModel.getAvatarData());
		refreshShopItems(this.shopMode);
		scheduleSexLoad(this.selfModel.sex, new GiveModeLoadCallback(this));
		this.partAdapter.select(0);
		this.partAdapter.notifyDataSetChanged();
		this.itemAdapter.avatarType = this.partAdapter.getTab(0).type;
		this.itemAdapter.notifyDataSetChanged();
		this.itemAdapter.notifyDataSetChanged();
		this.wishButton.setVisibility(View.INVISIBLE);
		this.photoButton.setVisibility(View.INVISIBLE);
		this.giveButton.setVisibility(View.INVISIBLE);
		StringBuilder titleBuilder = new StringBuilder(String.valueOf(StringRes.giveTitlePrefix()));
		this.titleText.setText(titleBuilder.append(this.partnerInfo.name).toString());
		this.nameText.setVisibility(View.VISIBLE);
		this.nameText.setText(this.partnerInfo.name);
	}

	/**
	 * Dispatches button presses. The save button leaves the scene or returns to my shop, depending
	 * on guide, entry point and mode. The wish and shop buttons both open the SaveDialog, and the
	 * other buttons are gated by the guide and then report a click. Branches that return early
	 * skip the guide release at the end.
	 */
	@Override
	public final void onClick(View view) {
		if (!GuideManager.getInstance().isClickAllowed())
			return;
		int viewId = view.getId();
		if (viewId == saveButton.getId()) {
			GameContext.getInstance().audio.effects().play(StringRes.getBackSound());

			// While the dance guide is active, only guide click id 9 may use this button; other
			// presses show the current guide tip.
			if (GameDataManager.getInstance().isDanceReady()
					&& !GuideManager.getInstance().canClickId(9)) {
				GameDataManager.getInstance().getDanceData().showGuide(guideTip);
				return;
			}

			GuideManager.getInstance().setClickId(ClickIdType.ClickId_None.value());

			if (DialogManager.getInstance().openShopType == OpenShopType.OpenShopType_FromIMToWishBox) {
				syncAndClose(SceneType.SceneType_IM);
				return;
			}

			GameDataManager.getInstance().getDanceData();
			if (!DanceData.isEnabled()) {
				syncAndClose(SceneType.SceneType_Main);
				return;
			}

			// In wish or give mode the save button goes back to my shop instead of leaving.
			if (shopMode == ShopMode.ShopMode_MyWish)
				showMyShop();
			else if (shopMode == ShopMode.ShopMode_GiveMode)
				showMyShop();
			else {
				// Suit entries are skipped because a suit's parts are checked as separate entries;
				// if every tried-on part is owned the shop closes at once, otherwise the player is
				// asked first.
				boolean ownAll = true;

				for (Map.Entry<AvatarType, HashMap<String, String>> selectedEntry : selectedParts
						.entrySet()) {
					AvatarType partType = selectedEntry.getKey();
					HashMap<String, String> partItem = selectedEntry.getValue();
					if ((partType != AvatarType.Avatar_Type_Suit)
							&& (!isAvatarOwned(partType, partItem))) {
						ownAll = false;
						break;
					}
				}
				if (ownAll) {
					syncAndClose(SceneType.SceneType_Main);
					return;
				}
				PromptDialog prompt = new PromptDialog(
						WeStarActivity.instance);

				// The cancel button gets a different background, and its listener is
				// LeaveExitListener.
				prompt.getCancelButton().setBackgroundResource(
						R.drawable.shop_btn_out01);

				prompt.setTitle(StringRes.getTipTitle()).setMessage(StringRes.unownedPartsPrompt());
				prompt.getOkButton().setOnClickListener(
						new LeaveOkListener(this, prompt));
				prompt.getCancelButton().setOnClickListener(
						new LeaveExitListener(this, prompt));
				prompt.show();
			}
		} else if (viewId == photoButton.getId()) {
			if (GameDataManager.getInstance().isDanceReady()
					&& !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None)) {
				GameDataManager.getInstance().getDanceData().showGuide(guideTip);
				return;
			}
			GameDataManager.getInstance().getDanceData();
			if (!DanceData.isEnabled())
				return;
			GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
			new PhotoDialog(WeStarActivity.instance.dialogView.rootView, this, this.itemsByType).show(false);
		} else if (viewId != wishButton.getId() && viewId != shopButton.getId()) {
			if (viewId == resetButton.getId()) {
				if (GameDataManager.getInstance().isDanceReady()
						&& !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None)) {
					GameDataManager.getInstance().getDanceData().showGuide(guideTip);
					return;
				}
				GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
				GameContext.getInstance().audio.effects().play(StringRes.getClickSound());

				Logger.debug("还原角色");
				// Takes every tried-on part off in Unity, then re-sends each equipped item's
				// config, so the model returns to the player's saved look.
				for (Map.Entry<AvatarType, HashMap<String, String>> selectedEntry : this.selectedParts.entrySet()) {
					if (selectedEntry.getValue() != null) {
						removeUnityElement(selectedEntry.getKey());
					}
				}

				this.selectedParts.clear();

				ArrayList<EquipmentItem> equipmentItems = GameDataManager.getInstance().getPlayerState().getPerson().getAvatars().getItems();

				for (int i = 0; i < equipmentItems.size(); i++) {
					EquipmentItem equipmentItem = equipmentItems.get(i);
					if (equipmentItem != null) {
						Logger.debug("角色背包物品, 类型：" + equipmentItem.category + ", 名称：" + equipmentItem.name);

						short avatarId = equipmentItem.avatarId;
						// An id of 0 is an empty slot and is skipped.
						if (avatarId != 0) {
							HashMap<String, String> partConfig = ConfigDatabase.getInstance().table.queryRow(new String[] { "id" }, new String[] { String.valueOf(avatarId) });

							if (partConfig != null) {
								updateUnityElement(AvatarType.fromId(AvatarItemAttr.getTypeId(partConfig)), partConfig);
							}
						}
					}
				}

				setTabIndex(0);
			} else if (viewId == giveButton.getId()) {
				if (GameDataManager.getInstance().isDanceReady()
						&& !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None)) {
					GameDataManager.getInstance().getDanceData().showGuide(guideTip);
					return;
				}
				GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());

				new GiveDialog(WeStarActivity.instance.dialogView.rootView, this).show(false);
			} else if (viewId == moneyButton.getId()) {
				if (GameDataManager.getInstance().isDanceReady()
						&& !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None)) {
					GameDataManager.getInstance().getDanceData().showGuide(guideTip);
					return;
				}
				GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
				GameContext.getInstance().audio.effects().play(StringRes.getClickSound());
				// Passing null opens the diamond pay dialog.
				showPayDialog(null);
			} else if (viewId == shootButton.getId()) {
				if (GameDataManager.getInstance().isDanceReady()
						&& !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None)) {
					GameDataManager.getInstance().getDanceData().showGuide(guideTip);
					return;
				}
				GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
				GameContext.getInstance().audio.effects().play(StringRes.getClickSound());
				// Returns before the guide release at the end of the method.
				syncAndClose(SceneType.SceneType_PhotoShootFromShop);
				return;
			}
		} else {
			// Wish and shop buttons both land here and open the same SaveDialog.
			this.avatarInfo = GameDataManager.getInstance().getPlayerState().getAvatarBag();

			new SaveDialog(WeStarActivity.instance.dialogView.rootView, this, this.itemsByType, GameDataManager.getInstance().getPlayerState().getAvatarBag()).show(false);
		}
		GuideManager.getInstance().release();
	}

	/**
	 * Coin and lover map to their own pay dialogs; null, diamond and any other value open the
	 * diamond dialog.
	 */
	private static void showPayDialog(MoneyType moneyType) {
		if (moneyType != null && moneyType != MoneyType.Money_Type_Diamond) {
			if (moneyType == MoneyType.Money_Type_Coin) {
				DialogManager.getInstance().show(DialogTag.ktag_pay_for_coin, DialogSource.ktag_si_inAppfrom_avatarShop);
				return;
			}
			if (moneyType == MoneyType.Money_Type_Lover) {
				DialogManager.getInstance().show(DialogTag.ktag_pay_for_love, DialogSource.ktag_si_inAppfrom_avatarShop);
				return;
			}
		}
		DialogManager.getInstance().show(DialogTag.ktag_pay_for_diamond, DialogSource.ktag_si_inAppfrom_avatarShop);
	}

	/**
	 * An item with level_limit 0 counts as owned without any lookup; otherwise ownership means the
	 * id is in the player's clothes equipment group. avatarType is only logged. A missing or
	 * non-numeric level_limit makes parseInt throw.
	 */
	public static boolean isAvatarOwned(AvatarType avatarType, HashMap<String, String> attrs) {
		short avatarId = AvatarItemAttr.getId(attrs);
		Logger.debug("========isBuyedAvatar Avatar_Type:" + avatarType + " idAvatar:" + avatarId);
		boolean owned;
		if (Integer.parseInt(attrs.get("level_limit")) == 0) {
			owned = true;
		} else {
			Equipments equipmentBag = GameDataManager.getInstance().getPlayerState().equipments;
			EquipmentGroup group = EquipmentGroup.EquipmentGroup_Clothes;
			owned = equipmentBag.contains(group, avatarId);
		}
		return owned;
	}

	/**
	 * Tries a part on without buying it, changing only Unity and selectedParts and never the
	 * player's avatars. Before placing it, four passes free the slots its resource names cover.
	 * Equipped items of those types show defaults. Tried-on items of those types are dropped. Then
	 * the same is done for items of other types whose resources contain those tags. For example, a
	 * dress whose parts name both the upper and lower tags makes the equipped top and trousers
	 * show their defaults first.
	 */
	private void equipAvatarPart(AvatarType avatarType, HashMap<String, String> attrs) {
		Person person = GameDataManager.getInstance().getPlayerState().getPerson();
		String parts = AvatarItemAttr.getUnityParts(attrs);

		for (AvatarType type : AvatarType.values()) {
			String tag = type.getTag();
			if (!tag.equals("") && parts.contains(tag)) {
				ArrayList<EquipmentItem> equipmentItems = person.getAvatars().getItems();
				for (int j = 0; j < equipmentItems.size(); j++) {
					EquipmentItem equipmentItem = equipmentItems.get(j);
					if (equipmentItem.getType().getId() == type.getId()) {
						String equippedRes = equipmentItem.unityRes;
						for (AvatarType partType : AvatarType.values()) {
							String partTag = partType.getTag();
							if (partTag != null && !partTag.equals("") && equippedRes.contains(partTag)) {
								Logger.info("人物-删除当前类型中包换的部件，并设置为默认的:" + partType);
								showDefaultPart(partType);
							}
						}
						break;
					}
				}
			}
		}

		// Types are collected here and removed after the loop, because removing from selectedParts
		// while iterating its entry set throws ConcurrentModificationException.
		ArrayList<AvatarType> dressedItemTypes = new ArrayList<>();
		typeLoop:
		for (AvatarType type : AvatarType.values()) {
			String tag = type.getTag();
			if (!tag.equals("") && parts.contains(tag)) {
				Iterator<Map.Entry<AvatarType, HashMap<String, String>>> iterator = this.selectedParts.entrySet().iterator();
				AvatarType dressedType;
				HashMap<String, String> selectedPartInfo;
				// Advances to the first tried-on entry with the same type id; when none exists the
				// outer loop moves on to the next type.
				do {
					if (!iterator.hasNext()) {
						continue typeLoop;
					}
					Map.Entry<AvatarType, HashMap<String, String>> selectedEntry = iterator.next();
					dressedType = selectedEntry.getKey();
					selectedPartInfo = selectedEntry.getValue();
				} while (dressedType == null || selectedPartInfo == null || dressedType.getId() != type.getId());
				String selectedRes = AvatarItemAttr.getUnityParts(selectedPartInfo);
				for (AvatarType partType : AvatarType.values()) {
					String partTag = partType.getTag();
					if (partTag != null && !partTag.equals("") && selectedRes.contains(partTag)) {
						Logger.info("临时-删除当前类型中包换的部件，并设置为默认的:" + partType);
						dressedItemTypes.add(partType);
					}
				}
			}
		}
		for (int i = 0; i < dressedItemTypes.size(); i++) {
			AvatarType removedType = dressedItemTypes.get(i);
			this.selectedParts.remove(removedType);
			showDefaultPart(removedType);
		}

		for (AvatarType type : AvatarType.values()) {
			String tag = type.getTag();
			if (!tag.equals("") && parts.contains(tag)) {
				ArrayList<EquipmentItem> equipmentItems = person.getAvatars().getItems();
				for (int j = 0; j < equipmentItems.size(); j++) {
					EquipmentItem equipmentItem = equipmentItems.get(j);
					if (equipmentItem.getType().getId() != type.getId()) {
						String equippedRes = equipmentItem.unityRes;
						if (containsType(equippedRes, type)) {
							for (AvatarType partType : AvatarType.values()) {
								if (equippedRes.contains(partType.getTag())) {
									Logger.info("人物-删除其他类型中包含本部件的部件，并设置为默认的:" + partType);
									showDefaultPart(partType);
								}
							}
						}
					}
				}
			}
		}

		ArrayList<AvatarType> otherDressedTypes = new ArrayList<>();
		for (AvatarType type : AvatarType.values()) {
			String tag = type.getTag();
			if (!tag.equals("") && parts.contains(tag)) {
				for (Map.Entry<AvatarType, HashMap<String, String>> selectedEntry : this.selectedParts.entrySet()) {
					AvatarType dressedType = selectedEntry.getKey();
					HashMap<String, String> selectedPartInfo = selectedEntry.getValue();
					if (dressedType != null && selectedPartInfo != null && dressedType.getId() != type.getId()) {
						String selectedRes = AvatarItemAttr.getUnityParts(selectedPartInfo);
						if (containsType(AvatarItemAttr.getUnityParts(selectedPartInfo), type)) {
							for (AvatarType partType : AvatarType.values()) {
								if (!partType.getTag().equals("") && selectedRes.contains(partType.getTag())) {
									Logger.info("临时-删除其他类型中包含本部件的部件，并设置为默认的:" + partType);
									otherDressedTypes.add(partType);
								}
							}
						}
					}
				}
			}
		}
		for (int i = 0; i < otherDressedTypes.size(); i++) {
			AvatarType removedType = otherDressedTypes.get(i);
			this.selectedParts.remove(removedType);
			showDefaultPart(removedType);
		}

		// Ordinary slots below id 20 are replaced; ornaments and types from id 20 up go through
		// the toggle below.
		if (avatarType != AvatarType.Avatar_Type_Ornament && avatarType.getId() < 20) {
			this.selectedParts.put(avatarType, attrs);
			updateUnityElement(avatarType, attrs);
		} else {
			// Ornaments toggle: trying the same one again takes it off.
			short previousId = AvatarItemAttr.getId(this.selectedParts.get(avatarType));
			short newId = AvatarItemAttr.getId(attrs);
			if (previousId != 0 && newId == previousId) {
				this.selectedParts.remove(avatarType);
				removeUnityElement(avatarType);
			} else {
				this.selectedParts.put(avatarType, attrs);
				updateUnityElement(avatarType, attrs);
			}
		}
		// Logs a try-on statistic with the item's id.
		GameDataManager.getInstance().getPlayerState().getStatistics()
				.record(ShopText.ktag_si_test_avatar, new Object[] { Integer.valueOf(AvatarItemAttr.getId(attrs)) });
	}

	/**
	 * A non-suit item sends its u3d_res column. A suit sends each listed part's Unity parts in
	 * turn. An unknown suit, or parts without a config row, send nothing.
	 */
	private void updateUnityElement(AvatarType avatarType, HashMap<String, String> attrs) {
		if (avatarType != AvatarType.Avatar_Type_Suit) {
			UnityMsgSender.sendCommand("AvataBuildingCtrl", "updateElement", attrs.get("u3d_res"));
		} else {
			short suitId = ValueParser.parseShort(attrs.get("id"), 0);
			SuitPart suitPart = this.suitParts.get(suitId);
			if (suitPart != null && suitPart.parts != null && suitPart.parts.size() > 0) {
				for (int i = 0; i < suitPart.parts.size(); i++) {
					short partId = suitPart.parts.get(i).shortValue();
					HashMap<String, String> partConfig = ConfigDatabase.getInstance().table.queryRow(new String[] { "id" }, new String[] { String.valueOf(partId) });
					if (partConfig != null) {
						UnityMsgSender.sendCommand("AvataBuildingCtrl", "updateElement",
								AvatarItemAttr.getUnityParts(partConfig));
					}
				}
			}
		}
	}

	/**
	 * Wears an owned part, changing the player's avatars as well as Unity. The same slot-freeing
	 * passes as equipAvatarPart run, but each cleared slot is also reset in the person's avatars
	 * and refilled with its default. The last pass resets again without Unity updates, because
	 * applyOwnedPart writes the new part right after. The config database is then saved and a use
	 * statistic recorded.
	 */
	public final void useAvatarPart(AvatarType avatarType, HashMap<String, String> attrs) {
		Person person = GameDataManager.getInstance().getPlayerState().getPerson();

		String parts = AvatarItemAttr.getUnityParts(attrs);

		for (AvatarType type : AvatarType.values()) {
			String tag = type.getTag();
			if (!tag.equals("") && parts.contains(tag)) {
				ArrayList<EquipmentItem> equipmentItems = person.getAvatars().getItems();
				for (int j = 0; j < equipmentItems.size(); j++) {
					EquipmentItem equipmentItem = equipmentItems.get(j);
					if (equipmentItem.getType().getId() == type.getId()) {
						String equippedRes = equipmentItem.unityRes;
						for (AvatarType partType : AvatarType.values()) {
							String partTag = partType.getTag();
							if (partTag != null && !partTag.equals("") && equippedRes.contains(partTag)) {
								Logger.info("人物-删除当前类型中包换的部件，并设置为默认的:" + partType);
								person.getAvatars().resetPart(partType);
								applyDefaultPart(partType);
							}
						}
						break;
					}
				}
			}
		}

		ArrayList<AvatarType> dressedItemTypes = new ArrayList<>();
		typeLoop:
		for (AvatarType type : AvatarType.values()) {
			String tag = type.getTag();
			if (!tag.equals("") && parts.contains(tag)) {
				Iterator<Map.Entry<AvatarType, HashMap<String, String>>> iterator = this.selectedParts.entrySet().iterator();
				AvatarType dressedType;
				HashMap<String, String> selectedPartInfo;
				do {
					if (!iterator.hasNext()) {
						continue typeLoop;
					}
					Map.Entry<AvatarType, HashMap<String, String>> selectedEntry = iterator.next();
					dressedType = selectedEntry.getKey();
					selectedPartInfo = selectedEntry.getValue();
				} while (dressedType == null || selectedPartInfo == null || dressedType.getId() != type.getId());
				String selectedRes = AvatarItemAttr.getUnityParts(selectedPartInfo);
				for (AvatarType partType : AvatarType.values()) {
					String partTag = partType.getTag();
					if (partTag != null && !partTag.equals("") && selectedRes.contains(partTag)) {
						Logger.info("临时-删除当前类型中包换的部件，并设置为默认的:" + partType);
						dressedItemTypes.add(partType);
					}
				}
			}
		}
		for (int i = 0; i < dressedItemTypes.size(); i++) {
			AvatarType removedType = dressedItemTypes.get(i);
			this.selectedParts.remove(removedType);
			applyDefaultPart(removedType);
		}

		for (AvatarType type : AvatarType.values()) {
			String tag = type.getTag();
			if (!tag.equals("") && parts.contains(tag)) {
				ArrayList<EquipmentItem> equipmentItems = person.getAvatars().getItems();
				for (int j = 0; j < equipmentItems.size(); j++) {
					EquipmentItem equipmentItem = equipmentItems.get(j);
					if (equipmentItem.getType().getId() != type.getId()) {
						String equippedRes = equipmentItem.unityRes;
						if (containsType(equippedRes, type)) {
							for (AvatarType partType : AvatarType.values()) {
								if (equippedRes.contains(partType.getTag())) {
									Logger.info(new StringBuilder("人物-删除其他类型中包含本部件的部件，并设置为默认的:")
											.append(partType).toString());
									person.getAvatars().resetPart(partType);
									applyDefaultPart(partType);
								}
							}
						}
					}
				}
			}
		}

		ArrayList<AvatarType> otherDressedTypes = new ArrayList<>();
		for (AvatarType type : AvatarType.values()) {
			String tag = type.getTag();
			if (!tag.equals("") && parts.contains(tag)) {
				for (Map.Entry<AvatarType, HashMap<String, String>> selectedEntry : this.selectedParts.entrySet()) {
					AvatarType dressedType = selectedEntry.getKey();
					HashMap<String, String> selectedPartInfo = selectedEntry.getValue();
					if (dressedType != null && selectedPartInfo != null && dressedType.getId() != type.getId()) {
						String selectedRes = AvatarItemAttr.getUnityParts(selectedPartInfo);
						if (containsType(AvatarItemAttr.getUnityParts(selectedPartInfo), type)) {
							for (AvatarType partType : AvatarType.values()) {
								if (selectedRes.contains(partType.getTag())) {
									Logger.info(new StringBuilder("临时-删除其他类型中包含本部件的部件，并设置为默认的:")
											.append(partType).toString());
									otherDressedTypes.add(partType);
								}
							}
						}
					}
				}
			}
		}
		for (int i = 0; i < otherDressedTypes.size(); i++) {
			AvatarType removedType = otherDressedTypes.get(i);
			this.selectedParts.remove(removedType);
			applyDefaultPart(removedType);
		}

		// Final reset of the slots the same-type equipped item covers, with no default applied, so
		// those slots are empty when applyOwnedPart runs.
		for (AvatarType type : AvatarType.values()) {
			String tag = type.getTag();
			if (!tag.equals("") && parts.contains(tag)) {
				ArrayList<EquipmentItem> equipmentItems = person.getAvatars().getItems();
				for (int j = 0; j < equipmentItems.size(); j++) {
					EquipmentItem equipmentItem = equipmentItems.get(j);
					if (equipmentItem.getType().getId() == type.getId()) {
						String equippedRes = equipmentItem.unityRes;
						for (AvatarType partType : AvatarType.values()) {
							String partTag = partType.getTag();
							if (partTag != null && !partTag.equals("") && equippedRes.contains(partTag)) {
								Logger.info("重新整理后，人物-删除当前类型中包换的部件，并设置为默认的:" + partType);
								person.getAvatars().resetPart(partType);
							}
						}
						break;
					}
				}
			}
		}

		applyOwnedPart(avatarType, attrs, true);
		// Persists the changed avatar data; this happens only for owned parts, never for try-ons.
		ConfigDatabase.getInstance().save();
		GameDataManager.getInstance().getPlayerState().getStatistics()
				.record(ShopText.ktag_si_use_avatar, new Object[] { Integer.valueOf(AvatarItemAttr.getId(attrs)) });
	}

	/**
	 * Does nothing for unowned items. Ornaments and types from id 20 up are toggled in the
	 * ornament list, and other single parts are written to the person and optionally to Unity. A
	 * suit is first sent to Unity as a whole, then each part is written to the person by its own
	 * type, with ornament parts toggled.
	 */
	public final void applyOwnedPart(AvatarType type, HashMap<String, String> attrs, boolean hasUnity) {
		Person person = GameDataManager.getInstance().getPlayerState().getPerson();
		short itemId = AvatarItemAttr.getId(attrs);

		if (isAvatarOwned(type, attrs)) {
			if (type != AvatarType.Avatar_Type_Suit) {
				if ((type == AvatarType.Avatar_Type_Ornament) || (type.getId() >= 20)) {
					toggleOrnament(String.valueOf(itemId), true);
				} else {
					person.getAvatars().setAvatar(type, itemId);
					if (hasUnity)
						updateUnityElement(type, attrs);
				}
			} else {
				short suitId = ValueParser.parseShort(attrs.get("id"), 0);
				SuitPart suitPart = this.suitParts.get(suitId);
				if (hasUnity)
					updateUnityElement(AvatarType.Avatar_Type_Suit, attrs);
				if (suitPart != null) {
					for (int m = 0; m < suitPart.parts.size(); m++) {

						short partId = suitPart.parts.get(m).shortValue();

						HashMap<String, String> partConfig = ConfigDatabase.getInstance().table.queryRow(new String[] { "id" }, new String[] { String.valueOf(partId) });
						AvatarType partType = AvatarType.fromId(AvatarItemAttr.getTypeId(partConfig));

						if ((partType == AvatarType.Avatar_Type_Ornament) || (partType.getId() >= 20)) {
							toggleOrnament(String.valueOf(partId), hasUnity);
						} else {
							person.getAvatars().setAvatar(partType, partId);
						}
					}
				}
			}
		}
	}

	/**
	 * A plain substring test, so any tag that appears inside the parts string matches.
	 */
	private static boolean containsType(String parts, AvatarType type) {
		return parts.contains(type.getTag());
	}

	/**
	 * Unity removes the element by the type's tag; a null type is ignored.
	 */
	private static void removeUnityElement(AvatarType avatarType) {
		if (avatarType == null)
			return;
		UnityMsgSender.sendCommand("AvataBuildingCtrl", "removeElement", avatarType.getTag());
	}

	/**
	 * Rebuilds the comma-separated ornament id list. Ornaments of other types are kept, an id of
	 * the same type but different is dropped, and the same id turns the toggle into a removal. Ids
	 * not found in itemsByType are dropped. For example, with "5,8" where 8 has the new item 12's
	 * type, the result is "5,12"; with "5,12" the result is "5", and the element is removed.
	 */
	private void toggleOrnament(String itemIdText, boolean hasUnity) {
		short itemId = ValueParser.parseShort(itemIdText, 0);
		ShopItem item = findItemById(itemId);
		if (item != null) {
			boolean isEquip = true;

			String ornamentIds = "";

			Person person = GameDataManager.getInstance().getPlayerState().getPerson();

			// An empty id string splits into one empty element, which parses to 0; findItemById(0)
			// returns null, so it adds nothing.
			String[] ownedOrnaments = person.getAvatars().getPartIds(AvatarType.Avatar_Type_Ornament).split(",");
			String ornamentIdText;
			short ornamentId;
			ShopItem ownedItem;
			if ((ownedOrnaments != null) && (!ownedOrnaments.equals(""))) {
				for (int k = 0; k < ownedOrnaments.length; k++) {
					ornamentIdText = ownedOrnaments[k];

					ornamentId = ValueParser.parseShort(ornamentIdText, 0);

					ownedItem = findItemById(ornamentId);
					if ((ownedItem != null) || (item == null)) {
						if (ownedItem.type != item.type) {
							ornamentIds = new StringBuilder(String.valueOf(ornamentIds))
									.append(ornamentIds.length() > 0 ? new StringBuilder(",").append(ornamentId).toString() : Short.valueOf(ornamentId)).toString();
						} else if (ornamentId == itemId) {
							isEquip = false;
						}
					}
				}
			}
			if (isEquip) {
				ornamentIds = new StringBuilder(String.valueOf(ornamentIds))
						.append(ornamentIds.length() > 0 ? "," + itemIdText : itemIdText).toString();

				person.getAvatars().setAvatar(AvatarType.Avatar_Type_Ornament, ornamentIds);
				if (hasUnity)
					updateUnityElement(item.type, item.attrs);
			} else {
				person.getAvatars().setAvatar(AvatarType.Avatar_Type_Ornament, ornamentIds);
				if (hasUnity)
					removeUnityElement(item.type);
			}
		}
	}

	/**
	 * Returns the first suit whose part list has this id, in HashMap iteration order, which is
	 * unspecified when a part belongs to several suits; -1 means none or a suit row itself.
	 */
	private short findSuitId(AvatarType avatarType, HashMap<String, String> attrs) {
		short suitId = -1;
		if (avatarType == AvatarType.Avatar_Type_Suit)
			return suitId;
		short id = ValueParser.parseShort(attrs.get("id"), 0);

		Iterator<Map.Entry<Short, SuitPart>> iterator = this.suitParts.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Short, SuitPart> suitEntry = iterator.next();
			SuitPart suitPart = suitEntry.getValue();
			if (suitPart == null || !suitPart.contains(id))
				continue;
			suitId = suitPart.suitId;

			break;
		}

		return suitId;
	}

	/**
	 * Linear search over every list; ids of zero or less never match. The same object sits in
	 * several lists, so the first hit is returned.
	 */
	private ShopItem findItemById(short itemId) {
		for (Map.Entry<AvatarType, ArrayList<ShopItem>> typeEntry : this.itemsByType.entrySet()) {
			ArrayList<ShopItem> typeItems = typeEntry.getValue();
			if (typeItems == null)
				continue;
			for (int i = 0; i < typeItems.size(); i++) {
				ShopItem shopItem = typeItems.get(i);
				if (shopItem != null && shopItem.attrs != null) {
					short id = ValueParser.parseShort(shopItem.attrs.get("id"), 0);
					if (id > 0 && id == itemId) {
						return shopItem;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Touch positions kept between events by dispatchTouchEvent for drag rotation.
	 */
	private float touchDownX;
	private float touchDownY;
	private float lastTouchX;

	/**
	 * idleTimer is the same Timer as scheduler; onHide cancels it together with idleTask.
	 */
	private Timer idleTimer;
	private TimerTask idleTask;

	/**
	 * My-shop mode shows every tab; give and wish modes leave out the special-sell and sale tabs.
	 */
	private void refreshShopItems(ShopMode mode) {
		partAdapter.clearTabs();

		for (int j = 0; j < this.shopTabs.size(); j++) {
			ShopTab tab = this.shopTabs.get(j);
			if ((mode != ShopMode.ShopMode_GiveMode) && (mode != ShopMode.ShopMode_MyWish) || ((tab.type != AvatarType.Avatar_Type_SpSell) && (tab.type != AvatarType.Avatar_Type_Sale))) {
				partAdapter.addTab(tab);
			}
		}

		partAdapter.notifyDataSetChanged();
	}

	/**
	 * For every equipped item with a u3d_res, records each other type whose tag appears in that
	 * resource, meaning the slots it covers. A type covered by two items is recorded twice. Items
	 * without a config row or resource add nothing.
	 */
	private void recordRemovedTypes() {
		this.removedTypes.clear();

		ArrayList<EquipmentItem> equipmentItems = GameDataManager.getInstance().getPlayerState().getPerson().getAvatars().getItems();
		int size = equipmentItems.size();
		for (int k = 0; k < size; k++) {
			EquipmentItem equipmentItem = equipmentItems.get(k);
			if (equipmentItem != null) {
				short avatarId = equipmentItem.avatarId;
				HashMap<String, String> partConfig = ConfigDatabase.getInstance().table.queryRow(new String[] { "id" }, new String[] { String.valueOf(avatarId) });

				if (partConfig != null) {
					String res = partConfig.get("u3d_res");

					if ((res != null) && (!res.equals(""))) {
						for (AvatarType type : AvatarType.values()) {
							if (type.getId() == equipmentItem.getType().getId())
								continue;
							String tag = type.getTag();
							if ((tag == null) || (tag.equals("")))
								continue;
							if (!res.contains(tag))
								continue;
							this.removedTypes.add(type);
						}
					}
				}
			}
		}
		for (int i = 0; i < this.removedTypes.size(); i++) {
			Logger.info("上次移除的部件类型=>" + i + " = " + String.valueOf(this.removedTypes.get(i)));
		}
	}

	/**
	 * A press in the tab list switches the grid's type, column count and Unity camera. A press in
	 * the grid applies the item: owned ones are worn, unowned ones tried on, ornaments toggled and
	 * suits applied part by part. It then records the selection and dumps both bags to the debug
	 * log.
	 */
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		if (!GuideManager.getInstance().isClickAllowed()) {
			return;
		}

		GameContext.getInstance().audio.effects().play(StringRes.getClickSound());

		if (adapterView != null && adapterView.getAdapter() == partAdapter) {
			if (GameDataManager.getInstance().isDanceReady()
					&& !GuideManager.getInstance().canClickId(
							ClickIdType.ClickId_None.value())) {
				GameDataManager.getInstance().getDanceData()
						.showGuide(guideTip);
				return;
			}

			partAdapter.select(position);
			partAdapter.notifyDataSetChanged();

			if ((partAdapter.getTab(position).type != AvatarType.Avatar_Type_Hair)
					&& (partAdapter.getTab(position).type != AvatarType.Avatar_Type_Face)) {
				UnityMsgSender.sendCommand("AvataBuildingCtrl", "ShowBody", "");
			} else {
				UnityMsgSender.sendCommand("AvataBuildingCtrl", "ShowHead", "");
			}
			if (partAdapter.getTab(position).type == AvatarType.Avatar_Type_Suit) {
				itemGridView.setNumColumns(2);
			} else {
				itemGridView.setNumColumns(3);
			}
			itemAdapter.avatarType = partAdapter.getTab(position).type;
			itemAdapter.notifyDataSetChanged();
		} else if (adapterView != null && adapterView.getAdapter() == itemAdapter) {

			ShopItem item = itemAdapter.getEntry(position);

			if (GameDataManager.getInstance().isDanceReady()) {
				int avatarId = AvatarItemAttr.getId(item.attrs);

				// The guide click id for an item is its id plus 9000, so item 15 is checked and
				// reported as 9015.
				if (GameDataManager.getInstance().isDanceReady()
						&& !GuideManager.getInstance().canClickId(avatarId + 9000)) {
					GameDataManager.getInstance().getDanceData()
							.showGuide(guideTip);
					return;
				}
				DanceData danceData = GameDataManager.getInstance().getDanceData();
				avatarId += 9000;
				danceData.reportClick(avatarId);
			}

			// Each suit part is handled on its own: owned parts are worn and saved, unowned ones
			// only tried on; parts with no config row or no shop item are skipped.
			if (item.type == AvatarType.Avatar_Type_Suit) {

				short suitId = AvatarItemAttr.getId(item.attrs);

				SuitPart suitPart = suitParts.get(suitId);
				if (suitPart != null) {
					for (int i = 0; i < suitPart.parts.size(); i++) {

						short partId = suitPart.parts.get(i).shortValue();
						if (ConfigDatabase.getInstance().table
								.queryRow(
										new String[] { "id" },
										new String[] { String.valueOf(partId) }) == null) {
							continue;
						}
						ShopItem partItem = findItemById(partId);
						if (partItem == null) {
							continue;
						}
						if (isAvatarOwned(partItem.type, partItem.attrs))
							useAvatarPart(partItem.type, partItem.attrs);
						else {
							equipAvatarPart(partItem.type, partItem.attrs);
						}
					}
				}

			} else if (item.isOwned) {

				// Owned ornaments toggle in the player's saved ornament list; other owned parts
				// are worn through useAvatarPart.
				if ((item.type == AvatarType.Avatar_Type_Ornament)
						|| (item.type.getId() >= 20)) {
					String itemIdText = ValueParser
							.toText(Short.valueOf(AvatarItemAttr
									.getId(item.attrs)), "0");
					toggleOrnament(itemIdText, true);
				} else {
					useAvatarPart(item.type, item.attrs);
				}

			} else if ((item.type == AvatarType.Avatar_Type_Ornament)
					|| (item.type.getId() >= 20)) {
				// Unowned ornaments toggle only in selectedParts: the same id a second time takes
				// it off.
				short previousId = AvatarItemAttr
						.getId(selectedParts.get(item.type));
				short newId = AvatarItemAttr.getId(item.attrs);
				if ((previousId != 0) && (newId == previousId)) {
					selectedParts.remove(item.type);
					removeUnityElement(item.type);
				} else {
					selectedParts.put(item.type, item.attrs);
					updateUnityElement(item.type, item.attrs);
				}
			} else {
				equipAvatarPart(item.type, item.attrs);
			}

			// The item's config chooses which status-bar tab is selected.
			setTabIndex(AvatarItemAttr.getTabIndex(item.attrs));

			// Remembers the pressed position per item type so the highlight can be restored when
			// that tab is shown again; a position outside the adapter is not stored.
			AvatarShopAdapter adapter = this.itemAdapter;
			adapter.selectedPosition = position;
			if ((adapter.selectedPosition >= 0) && (adapter.selectedPosition < adapter.getCount())) {
				adapter.selectedPositions.put(adapter.getEntry(position).type, position);
			}
			this.itemAdapter.notifyDataSetChanged();

			Logger.debug("=========================================================================");
			ArrayList<EquipmentItem> equipmentItems = GameDataManager.getInstance()
					.getPlayerState().getPerson().getAvatars()
					.getItems();
			for (int i = 0; i < equipmentItems.size(); i++) {
				EquipmentItem equipmentItem = equipmentItems.get(i);
				Logger.debug("角色背包物品, 类型："
						+ equipmentItem.category + ", 名称："
						+ equipmentItem.name);
			}

			// Debug dump of try-ons; each value is read without a null check.
			for (Map.Entry<AvatarType, HashMap<String, String>> selectedEntry : selectedParts.entrySet()) {
				Logger.debug("临时背包物品, 类型：" + selectedEntry.getKey() + ", 名称："
						+ selectedEntry.getValue().get("name"));
			}
		}

		// Reached for both lists, unless the guide gate returned early.
		GuideManager.getInstance().release();
	}
}
