/*
 * Drives the avatar shop the way a signed-in player meets it: setup signs in through Launch, taps
 * the shop building and waits until the shop view is found and its item grid has an adapter. Every
 * check goes through the shop's real widgets, with tab and grid clicks made by position, while the
 * Unity layout is read as text so that try-ons are seen by the part names it reports. Purchases,
 * saves, wish and give modes and the recharge prompt are checked against the player state in
 * GameDataManager, the status bar and the dialogs shown. Teardown closes the shop if it is still
 * attached, stops Launch, lets the main controller leave and closes the network manager singleton,
 * so each test starts from a new sign-in.
 */
package com.velvario.westar.game.ui.view.avatarshop;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameContext.StringRes;
import com.velvario.westar.game.model.core.player.MoneyType;
import com.velvario.westar.game.model.data.AvatarItemAttr;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar shop as the player meets it: "xiaoxing" (小星, a girl with 5000 coins, 300 love and
 * 50 diamonds, wearing 1101 1201 1301 1401 1501 1601, lover of the boy 阿杰) taps the shop
 * building of the main scene. On sale: 1505 for 50 love instead of 200 coins; 1305 at 20 % off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AvatarShopViewTest {

    private WeStarActivity activity;

    /**
     * Assigned inside the setup's wait condition, because the view is only found after the
     * building tap has been handled.
     */
    private AvatarShopView shop;

    @Before
    public void setUp() throws Exception {
        activity = Launch.signIn("xiaoxing");
        Launch.tapBuilding(activity, ClickIdType.Building_Id_build106);
        // The lambda assigns shop on every poll, so once the wait succeeds the field holds the
        // found view, and requiring an adapter waits for the first item list as well.
        assertTrue(Launch.waitFor(() -> (shop = (AvatarShopView) activity.findEngineView(AvatarShopView.class)) != null
                && shop.itemGridView.getAdapter() != null));
    }

    @After
    public void tearDown() {
        // A test may already have closed the shop, as the save test does, so it is closed here
        // only while it is still attached.
        if (shop != null && shop.isAttachedToWindow()) {
            shop.close(0);
        }
        Launch.stop();
        if (activity != null) {
            // activity stays null if sign-in threw in setup, so it is checked before use.
            activity.mainController.prepareLeave();
        }
        // The network manager is a singleton shared by every test, so its connection is closed
        // here.
        NetworkManager.getInstance().close();
    }

    private void tab(AvatarType type) {
        for (int i = 0; i < shop.partAdapter.getCount(); i++) {
            if (shop.partAdapter.getTab(i).type == type) {
                // Clicks each tab whose type matches, passing the position as both the position
                // and the id, with no row view.
                shop.partListView.performItemClick(null, i, i);
            }
        }
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < shop.itemAdapter.getCount(); i++) {
            // Ids come from each entry's attribute array, in the order the grid currently lists
            // them.
            ids.add((int) AvatarItemAttr.getId(shop.itemAdapter.getEntry(i).attrs));
        }
        return ids;
    }

    /** Taps the item in the grid and returns its row as the grid now draws it. */
    private View click(int id) {
        int position = ids().indexOf(id);
        // The row is drawn again after the click, without a view to recycle, so it reflects the
        // state the click left.
        shop.itemGridView.performItemClick(null, position, position);
        return shop.itemAdapter.getView(position, null, shop.itemGridView);
    }

    private String unity() {
        return Launch.describe(activity.unityLayout);
    }

    private boolean unityShows(String text) throws InterruptedException {
        // Polls with Launch.waitFor because the Unity layout's text changes after the click has
        // returned.
        return Launch.waitFor(() -> unity().contains(text));
    }

    private static String prompt() {
        // Reads the message of whatever dialog showed last, whichever prompt that was.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_message)).getText().toString();
    }

    private short worn(AvatarType type) {
        // Reads what the player actually wears, which trying items on must leave unchanged.
        return GameDataManager.getInstance().getPlayerState().getPerson().getAvatars().getAvatarId(type);
    }

    /** Waits until the items of a new mode are loaded. */
    private void awaitReload(Object before) throws InterruptedException {
        // A mode change replaces the Sale list, so comparing by reference with the list held
        // before the switch tells the reloaded list from the old one.
        assertTrue(Launch.waitFor(() -> shop.itemsByType.get(AvatarType.Avatar_Type_Sale) != null
                && shop.itemsByType.get(AvatarType.Avatar_Type_Sale) != before));
    }

    @Test
    public void opensOnThePromotionTabsAndListsTheGirlsItemsWithTheirPrices() throws Exception {
        List<AvatarType> tabs = new ArrayList<AvatarType>();
        for (int i = 0; i < shop.partAdapter.getCount(); i++) {
            tabs.add(shop.partAdapter.getTab(i).type);
        }
        // The two promotion tabs, SpSell and Sale, come before the seven part tabs in this order.
        assertEquals(Arrays.asList(AvatarType.Avatar_Type_SpSell, AvatarType.Avatar_Type_Sale, AvatarType.Avatar_Type_Hair,
                AvatarType.Avatar_Type_UpDress, AvatarType.Avatar_Type_DownDress, AvatarType.Avatar_Type_Shoes,
                AvatarType.Avatar_Type_Ornament, AvatarType.Avatar_Type_Face, AvatarType.Avatar_Type_Suit), tabs);
        ShopItem pearl = shop.itemAdapter.getEntry(0);
        assertEquals(Arrays.asList(1505), ids());
        // The special sale tab lists only 1505, on sale for 50 love.
        assertTrue(pearl.onSale && pearl.moneyType == MoneyType.Money_Type_Lover && pearl.saleMoney.getAmount() == 50);
        assertTrue(Launch.describe(shop).contains("珍珠项链"));
        tab(AvatarType.Avatar_Type_Sale);
        ShopItem shorts = shop.itemAdapter.getEntry(0);
        // The first sale item carries a discounted price of 360 coins.
        assertEquals(360, shorts.discountedMoney.getAmount());
        // owned items first; the boy's 1107 is not listed
        tab(AvatarType.Avatar_Type_Hair);
        assertEquals(Arrays.asList(1101, 1102, 1105, 1106), ids());
        ShopItem bun = shop.itemAdapter.getEntry(3);
        // The fourth hair, 1106, costs 60 love and is not yet owned.
        assertTrue(bun.priceType == MoneyType.Money_Type_Lover && bun.price.getAmount() == 60 && !bun.isOwned);
        // The item names are polled because they appear after the adapter is set.
        assertTrue(Launch.waitFor(() -> Launch.describe(shop).contains("公主盘发")));
    }

    @Test
    public void aSpecialSaleRowOnceOwnedShowsThePricesOfAnUnownedItem() {
        ShopItem pearl = shop.itemAdapter.getEntry(0);
        pearl.isOwned = true;
        // The row is drawn once as owned and then recycled for the unowned state, so the asserts
        // show that rebinding makes the sale price and icon visible and clears the part background
        // again.
        View row = shop.itemAdapter.getView(0, null, shop.itemGridView);
        // The flag is restored before the second draw, so the recycled row is bound as unowned.
        pearl.isOwned = false;
        row = shop.itemAdapter.getView(0, row, shop.itemGridView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgvw_uishop_avatar_item_spsell_sp_money_value).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgvw_uishop_avatar_item_spsell_icon).getVisibility());
        assertNull(row.findViewById(R.id.imgvw_uishop_avatar_item_spsell_part).getBackground());
    }

    @Test
    public void tabsSwitchTheGridAndTheCamera() throws Exception {
        tab(AvatarType.Avatar_Type_Face);
        // The Face tab puts the Unity camera on the head, while the Suit tab puts it on the body.
        assertTrue(unityShows("camera on the head"));
        assertEquals(Arrays.asList(1601, 1602, 1605), ids());
        tab(AvatarType.Avatar_Type_Suit);
        assertTrue(unityShows("camera on the body"));
        assertEquals(Arrays.asList(1801), ids());
        // With the Suit tab open the grid has two columns.
        assertEquals(2, shop.itemGridView.getNumColumns());
    }

    @Test
    public void triesOnPartsSuitsAndOrnamentsAndResetsToWhatIsWorn() throws Exception {
        tab(AvatarType.Avatar_Type_Hair);
        click(1105);
        click(1106);
        // After taps on 1105 and then 1106, the Unity view shows hair 1106.
        assertTrue(unityShows("hairdo_1106"));
        // trying on changes nothing the player wears
        assertEquals(1101, worn(AvatarType.Avatar_Type_Hair));
        tab(AvatarType.Avatar_Type_Suit);
        click(1801);
        // Suit 1801 is staged through its parts, lower 1306 and upper 1206.
        assertTrue(unityShows("body_lower_1306 body_upper_1206"));
        tab(AvatarType.Avatar_Type_Ornament);
        click(1505);
        assertTrue(unityShows("accessories_1505"));
        // A second tap on the same ornament takes it off again.
        click(1505);
        assertTrue(Launch.waitFor(() -> !unity().contains("accessories_1505")));
        shop.resetButton.performClick();
        // Reset stages the six worn parts again and clears the selection.
        assertTrue(unityShows("wearing accessories_1501 body_lower_1301 body_upper_1201 face_1601 hairdo_1101 shoes_1401"));
        assertTrue(shop.selectedParts.isEmpty());
    }

    @Test
    public void buysWithEnoughMoneyPromptsARechargeOtherwiseAndTellsWhatIsOwned() throws Exception {
        tab(AvatarType.Avatar_Type_Hair);
        View buy = click(1105).findViewById(R.id.btn_uishop_avatar_item_normal_buy);
        // The normal row shows its buy button for the unowned 1105.
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // 1105 costs 300 coins, so 5000 - 300 gives 4700, which the status bar's content
        // description must also show.
        assertTrue(Launch.waitFor(() -> GameDataManager.getInstance().getPlayerState().getCoin() == 4700
                && "4700".contentEquals(activity.statusBar.coinLabel.view.getContentDescription())));
        assertTrue(shop.itemAdapter.getEntry(ids().indexOf(1105)).isOwned);
        // buy still refers to the row drawn before the purchase; after this second click the
        // latest alert must carry the success text.
        buy.performClick();
        assertTrue(Launch.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(StringRes.getSuccessText(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        tab(AvatarType.Avatar_Type_Shoes);
        // 1405 costs 9000 coins, more than the 4700 left, so the recharge prompt shows and no
        // coins are taken.
        click(1405).findViewById(R.id.btn_uishop_avatar_item_normal_buy).performClick();
        assertEquals("金币不足，要去充值吗？", prompt());
        assertEquals(4700, GameDataManager.getInstance().getPlayerState().getCoin());
        // suit 1801 (45 diamonds) comes with its parts: tapped again, they are worn
        tab(AvatarType.Avatar_Type_Suit);
        // The suit costs 45 diamonds, so 50 - 45 leaves 5.
        click(1801).findViewById(R.id.btn_uishop_avatar_item_suit_buy).performClick();
        assertTrue(Launch.waitFor(() -> GameDataManager.getInstance().getPlayerState().getDiamond() == 5));
        click(1801);
        assertEquals(1206, worn(AvatarType.Avatar_Type_UpDress));
        assertEquals(1306, worn(AvatarType.Avatar_Type_DownDress));
    }

    @Test
    public void savesTheOwnedPartPutOnAndAsksBeforeLeavingWithPartsNotBought() throws Exception {
        tab(AvatarType.Avatar_Type_Hair);
        // 1106 is only tried on, not owned, so saving asks first, and the prompt's ok button keeps
        // the shop open.
        click(1106);
        shop.saveButton.performClick();
        assertEquals(StringRes.unownedPartsPrompt(), prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok).performClick();
        assertTrue(shop.isAttachedToWindow());

        click(1105).findViewById(R.id.btn_uishop_avatar_item_normal_buy).performClick();
        assertTrue(Launch.waitFor(() -> shop.itemAdapter.getEntry(ids().indexOf(1105)).isOwned));
        // Tapping the owned 1105 puts it on in the player state at once.
        click(1105);
        assertEquals(1105, worn(AvatarType.Avatar_Type_Hair));
        shop.saveButton.performClick();
        // The save closes the shop and shows the main controls again.
        assertTrue(Launch.waitFor(() -> !shop.isAttachedToWindow()
                && activity.findViewById(R.id.layout_uimain_control).isShown()));
        // the next sign-in loads the player with the hair worn
        GameDataManager.getInstance().getPlayerState().getPerson().getAvatars().setAvatar(AvatarType.Avatar_Type_Hair, 0);
        SyncObject sync = new SyncObject();
        // The fetch runs on its own thread while the test thread polls the SyncObject's success
        // and the worn hair.
        new Thread(() -> GameDataManager.getInstance().fetchFullPlayerData(sync, 10001)).start();
        assertTrue(Launch.waitFor(() -> sync.isSuccess() && worn(AvatarType.Avatar_Type_Hair) == 1105));
    }

    @Test
    public void wishModeAddsAndRemovesWishes() throws Exception {
        shop.wishButton.performClick();
        // The wish button first opens a dialog saying the wish box is empty, and its action button
        // switches to wish mode.
        assertTrue(Launch.describe(activity.dialogView.rootView).contains("心愿盒是空的"));
        // The current Sale list is kept so the wait can tell when wish mode has reloaded it.
        Object before = shop.itemsByType.get(AvatarType.Avatar_Type_Sale);
        activity.dialogView.rootView.findViewById(R.id.dialog_action).performClick();
        assertEquals(ShopMode.ShopMode_MyWish, shop.shopMode);
        awaitReload(before);
        // In wish mode the first tab is Hair rather than a promotion tab.
        assertEquals(AvatarType.Avatar_Type_Hair, shop.partAdapter.getTab(0).type);
        click(1105).findViewById(R.id.btn_uishop_avatar_item_normal_wish_add).performClick();
        assertTrue(shop.avatarInfo.isInWishBox((short) 1105));
        // The row is drawn again to see the in-wish-box mark and to reach its remove button.
        View row = shop.itemAdapter.getView(ids().indexOf(1105), null, shop.itemGridView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgvw_uishop_avatar_item_normal_inwishbox).getVisibility());
        row.findViewById(R.id.btn_uishop_avatar_item_normal_wish_remove).performClick();
        assertFalse(shop.avatarInfo.isInWishBox((short) 1105));
        // save goes back to the player's shop, with its give and wish buttons
        shop.saveButton.performClick();
        assertEquals(ShopMode.ShopMode_MyShop, shop.shopMode);
        assertEquals(View.VISIBLE, shop.giveButton.getVisibility());
        assertEquals(View.VISIBLE, shop.wishButton.getVisibility());
    }

    @Test
    public void givesToTheLoverAndPromptsARechargeWhenTheMoneyIsShort() throws Exception {
        Object before = shop.itemsByType.get(AvatarType.Avatar_Type_Sale);
        shop.giveButton.performClick();
        activity.dialogView.rootView.findViewById(R.id.dialog_action).performClick();
        // The dialog's action switches to give mode, which names the lover as the receiver.
        assertTrue(Launch.waitFor(() -> shop.shopMode == ShopMode.ShopMode_GiveMode));
        assertTrue(Launch.describe(shop).contains("送给阿杰"));
        awaitReload(before);
        tab(AvatarType.Avatar_Type_Shoes);
        click(1405).findViewById(R.id.btn_uishop_avatar_item_normal_wish_give).performClick();
        // The confirm dialog names the item and its 9000-coin price.
        assertTrue(Launch.describe(activity.dialogView.rootView).contains("水晶高跟鞋  9000金币"));
        activity.dialogView.rootView.findViewById(R.id.dialog_action).performClick();
        assertEquals("金币不足，要去充值吗？", prompt());
        // with enough: 1107 (300 coins) goes to 阿杰 and the coins shown go down
        tab(AvatarType.Avatar_Type_Hair);
        // 1107, the boy's hair that the player's own hair tab leaves out, is listed in give mode
        // and costs 300, so 5000 - 300 leaves 4700.
        click(1107).findViewById(R.id.btn_uishop_avatar_item_normal_wish_give).performClick();
        activity.dialogView.rootView.findViewById(R.id.dialog_action).performClick();
        assertTrue(Launch.waitFor(() -> "4700".contentEquals(activity.statusBar.coinLabel.view.getContentDescription())));
    }

    @Test
    public void moneyButtonPaysThroughTheSdkAndNothingIsCredited() throws Exception {
        shop.moneyButton.performClick();
        assertTrue(Launch.describe(activity.dialogView.rootView).contains("钻石x100"));
        activity.dialogView.rootView.findViewById(R.id.dialog_action).performClick();
        // The payment SDK receives custom info made of the player id 10001, a # and the product
        // text; the diamonds stay at 50 because nothing credits this payment.
        assertEquals("10001#钻石x100", cn.uc.gamesdk.UCGameSDK.defaultSDK().getLastPayment().getCustomInfo());
        assertEquals(50, GameDataManager.getInstance().getPlayerState().getDiamond());
    }
}
