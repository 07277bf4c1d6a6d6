package com.velvario.westar.game.ui.view.communal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import android.text.TextUtils;

import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.data.DanceEventListener;
import com.velvario.westar.game.model.unity.UnityMsgSender;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.AdDialog;
import com.velvario.westar.game.ui.dialog.AdviceDialog;
import com.velvario.westar.game.ui.dialog.AvatarDialog;
import com.velvario.westar.game.ui.dialog.BonusGiftDialog;
import com.velvario.westar.game.ui.dialog.DebugDialog;
import com.velvario.westar.game.ui.dialog.DialogResultListener;
import com.velvario.westar.game.ui.dialog.FirstPayDialog;
import com.velvario.westar.game.ui.dialog.PayDialog;
import com.velvario.westar.game.ui.dialog.ServiceDialog;
import com.velvario.westar.game.ui.dialog.SettingsDialog;
import com.velvario.westar.game.ui.dialog.TasksDialog;
import com.velvario.westar.game.ui.dialog.UserCardDialog;
import com.velvario.westar.game.model.data.shop.ShopEntry;
import com.velvario.westar.game.ui.view.avatarshop.AvatarShopView;
import com.velvario.westar.game.ui.view.avatarshop.OpenShopType;
import com.velvario.westar.game.ui.view.avatarshop.ShopMode;
import com.velvario.westar.game.ui.view.communal.playerstats.PlayerStatsView;
import com.velvario.westar.game.ui.view.concert.ConcertInfo;
import com.velvario.westar.game.ui.view.dance.DanceMode;
import com.velvario.westar.game.ui.view.main.MainController;
import com.velvario.westar.game.ui.view.popup.DialogSource;
import com.velvario.westar.game.ui.view.popup.DialogTag;
import com.velvario.westar.game.ui.view.ranking.RankingEntryFrom;
import com.velvario.westar.game.ui.view.ranking.TopMainView;
import com.velvario.westar.im.core.client.contact.ImContact;
import com.velvario.westar.im.ui.activity.FromViewType;
import com.velvario.westar.im.ui.activity.UIIMActivity;

import java.util.ArrayList;

/**
 * Opens and closes the game's dialogs, the views on the activity's dialog layer.
 */
public final class DialogManager {

    private static final DialogManager instance = new DialogManager();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * Shows the open dialogs again, on the UI thread, so that they read the player's state anew.
     */
    public void refresh() {
        WeStarActivity.instance.runOnUiThread(() -> {
            for (BaseView dialog : getOpenDialogs()) {
                dialog.show(false);
            }
        });
    }

    /**
     * Closes every open dialog, on the UI thread.
     */
    public void reset() {
        WeStarActivity.instance.runOnUiThread(() -> {
            for (BaseView dialog : getOpenDialogs()) {
                dialog.close(0);
            }
        });
    }

    /**
     * Shows a message with a title and an OK button, on the UI thread.
     */
    public void showTip(String title, String message) {
        WeStarActivity.instance.runOnUiThread(() -> new AlertDialog.Builder(WeStarActivity.instance)
                .setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show());
    }

    /**
     * The dialogs on the dialog layer, bottom first.
     */
    public ArrayList<BaseView> getOpenDialogs() {
        ArrayList<BaseView> dialogs = new ArrayList<BaseView>();
        ViewGroup layer = WeStarActivity.instance.dialogView.rootView;
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            if (child instanceof BaseView) {
                dialogs.add((BaseView) child);
            }
        }
        return dialogs;
    }

    /**
     * The player's card.
     */
    public void openProfile() {
        new PlayerStatsView(WeStarActivity.instance.dialogView.rootView).show(false);
    }

    /**
     * The rankings, full screen; from is null from the main screen.
     */
    public void showRanking(RankingEntryFrom from) {
        new TopMainView(WeStarActivity.instance.contentView.rootView, from).show(false);
    }

    /**
     * The IM pages: the IM activity with the player's profile page (UserInfoView); they go back to
     * the screen they were opened from.
     */
    public void openIm(FromViewType from) {
        WeStarActivity.instance.startActivity(new Intent(WeStarActivity.instance, UIIMActivity.class)
                .putExtra(UIIMActivity.EXTRA_FROM, from.name()));
    }

    public void openSettings() {
        new SettingsDialog().show(false);
    }

    public void openService() {
        new ServiceDialog().show(false);
    }

    public void openAdvice() {
        new AdviceDialog().show(false);
    }

    public void openFirstPay(boolean withPrompt) {
        new FirstPayDialog(withPrompt).show(false);
    }

    public void openAd(MainController controller, boolean special) {
        new AdDialog(controller, special).show(false);
    }

    public void openTasks() {
        new TasksDialog().show(false);
    }

    public void openBonusGift() {
        new BonusGiftDialog().show(false);
    }

    public void openDebug() {
        new DebugDialog().show(false);
    }

    /**
     * Shows a message with a title and an OK button that runs the listener, on the UI thread.
     */
    public void showConfirm(String title, String message, DialogInterface.OnClickListener onOk) {
        WeStarActivity.instance.runOnUiThread(() -> new AlertDialog.Builder(WeStarActivity.instance)
                .setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, onOk).show());
    }

    /**
     * The IM card of a user, opened from the given screen.
     */
    public void showUserInfo(FromViewType from, ImContact contact) {
        new UserCardDialog(contact).show(false);
    }

    /**
     * The avatar screen with this avatar.
     */
    public void showAvatar(String avatarData) {
        new AvatarDialog(avatarData).show(false);
    }

    /**
     * Goes back from the top screen of the content layer: it closes and the screen under it, if
     * any, shows again. On the UI thread.
     */
    public void back(boolean animate) {
        ViewGroup layer = WeStarActivity.instance.contentView.rootView;
        BaseView top = null;
        BaseView under = null;
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof BaseView) {
                under = top;
                top = (BaseView) layer.getChildAt(i);
            }
        }
        if (top != null) {
            top.close(0);
        }
        if (under != null) {
            under.show(animate);
        }
    }

    /**
     * Shows the main screen again.
     */
    public void showMainMenu() {
        WeStarActivity.instance.showMainScreen();
    }

    /**
     * Asks the question with OK and cancel buttons, on the UI thread; the answer goes to the
     * listener. A cancelable dialog may also be left with the back key, which answers nothing.
     */
    public void showConfirm(String title, String message, boolean cancelable, DialogResultListener listener) {
        WeStarActivity.instance.runOnUiThread(() -> new AlertDialog.Builder(WeStarActivity.instance)
                .setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDialogResult(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onDialogResult(false))
                .show());
    }

    // the avatar shop

    /** How the avatar shop was opened, null from the main screen. */
    public OpenShopType openShopType;

    /**
     * The avatar shop, full screen in place of the main screen; it opens in its my-shop mode
     * (SongSelectView's way in names no entry).
     */
    public void showShop(ShopEntry entry, ShopMode mode) {
        WeStarActivity.instance.mainController.finishLeave();
        new AvatarShopView(WeStarActivity.instance.contentView.rootView).show(false);
    }

    /**
     * Closes the avatar shop, if open, and shows the main screen again with its menu layer.
     */
    public void closeShop() {
        BaseView shop = WeStarActivity.instance.findEngineView(AvatarShopView.class);
        if (shop != null) {
            shop.close(0);
        }
        WeStarActivity.instance.statusBar.show(View.INVISIBLE, View.VISIBLE);
        showMainMenu();
    }

    /**
     * A pay dialog, opened from this screen.
     */
    public void show(DialogTag tag, DialogSource from) {
        new PayDialog(tag, from).show(false);
    }

    /**
     * Closes every open dialog now; on the UI thread.
     */
    public void dismissAll() {
        for (BaseView dialog : getOpenDialogs()) {
            dialog.close(0);
        }
    }

    /**
     * The pay dialog for this product; the listener hears when it closes.
     */
    public void show(DialogTag tag, DialogSource source, DanceEventListener listener) {
        new PayDialog(tag, source, listener).show(false);
    }

    // the stadium

    /**
     * Hands the concert to the Unity scene, which plays it: its values in a fixed order, '#'
     * between them.
     */
    public void showConcert(ConcertInfo info) {
        UnityMsgSender.sendCommand("ConcertCtrl", "startConcert", TextUtils.join("#", new Object[] {
                info.selection.songId, info.difficultyValue, info.selection.stageId, info.selection.npcId,
                info.sceneName, info.dataFile, info.starNum, info.abilityType, info.abilityLimits,
                info.ownerAbilities, TextUtils.join(",", info.scoreThresholds), info.beatDelayFantasy,
                info.beatDelayPerfect, info.beatDelayGood, info.beatDelaySlide, info.hireAddonLeft,
                info.hireAddonCenter, info.hireAddonRight, info.ownerName, info.selfLevel.getValue(),
                info.leftName, info.leftLevel.getValue(), info.rightName, info.rightLevel.getValue(),
                info.inTutorial ? 1 : 0}));
    }

    /** Starts a dance of this mode in the Unity scene. */
    public void showDance(DanceMode mode) {
        UnityMsgSender.sendCommand("ConcertCtrl", "startDance", String.valueOf(mode.getValue()));
    }

    /** The stadium was left: the main screen shows again. */
    public void closeStadium() {
        showMainMenu();
    }
}
