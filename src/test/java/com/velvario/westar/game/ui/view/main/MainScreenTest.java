/*
 * Robolectric tests that drive WeStarActivity's main screen after Launch.signIn has loaded an
 * existing player, in a landscape 800x480 dp configuration. Each test clicks views by id and reads
 * the results back through three helpers: shown, text (built on Launch.describe) and top, which
 * names the last screen added to a layer such as dialogView.rootView. Some tests change shared
 * singletons (GameDataManager's player state, EventManager, GuideManager, the SDK application)
 * before checking the screen. signIn runs before every test. After every test, the main
 * controller's prepareLeave runs and then Launch.stop.
 */
package com.velvario.westar.game.ui.view.main;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import com.sdk.uc.CommonSDKProfile;
import com.sdk.uc.UcApplication;
import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.GuideClickType;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.model.data.lottery.LotteryRecord;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.logic.event.EventManager;
import com.velvario.westar.game.model.logic.player.EventState;
import com.velvario.westar.game.model.logic.player.MissionState;
import com.velvario.westar.game.model.logic.task.model.TaskDefinition;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.event.data.CallInInfo;
import com.velvario.westar.game.ui.view.ranking.TopMainView;
import com.velvario.westar.game.ui.view.widget.UIViewCallInDlg;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.core.client.message.ImMessage;
import com.velvario.westar.im.ui.activity.UIIMActivity;
import com.velvario.westar.sdk.SDKProfile;
import com.velvario.westar.sdk.application.BaseSDKApplication;
import com.velvario.westar.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as an existing player ("xiaoxing") reaches it through the UC sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainScreenTest {

    /**
     * Activity returned by the sign-in for the current test; every helper looks its views up here.
     */
    private WeStarActivity activity;

    @Before
    public void signIn() throws Exception {
        // The player state asserted below (name, currencies, pending invitation, open story task)
        // is whatever this sign-in loads.
        activity = Launch.signIn("xiaoxing");
    }

    @After
    public void stop() {
        // The main controller leaves the main screen first, and only then does Launch.stop tear
        // the launch down.
        activity.mainController.prepareLeave();
        Launch.stop();
    }

    private boolean shown(int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible, and a missing id gives false instead
        // of throwing, so tests can assert that a view is absent.
        return view != null && view.isShown();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts; work
        // scheduled for later stays pending, which is why several checks poll with Launch.waitFor.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The title of the topmost screen of a layer, or null. */
    private static String top(ViewGroup layer) {
        // An empty layer gives null, which tests use to assert that a click opened nothing.
        if (layer.getChildCount() == 0) {
            return null;
        }
        // The last child is the most recently added, so it is taken as the topmost screen.
        View top = layer.getChildAt(layer.getChildCount() - 1);
        TextView title = (TextView) top.findViewById(R.id.dialog_title);
        // A screen without a dialog_title view is reported by its class's simple name, e.g.
        // "PlayerStatsView" for the main button's screen.
        return title == null ? top.getClass().getSimpleName() : title.getText().toString();
    }

    private String text(int id) {
        // The expected values are newline-joined texts of the view; in the assertions, a badge
        // shows as a trailing "!\n" after the label line.
        return Launch.describe(activity.findViewById(id));
    }

    private void closeDialogs() {
        // Works only on dialogView; screens on menuView or contentView are closed by the tests
        // themselves.
        ViewGroup layer = activity.dialogView.rootView;
        while (layer.getChildCount() > 0) {
            // Always closes the bottom child and loops while any remain, so each click must remove
            // a child for the loop to end; a dialog without dialog_close is closed through
            // exitPlayerStatsButton.
            View close = layer.getChildAt(0).findViewById(R.id.dialog_close);
            (close != null ? close : layer.getChildAt(0).findViewById(R.id.exitPlayerStatsButton)).performClick();
        }
    }

    private PersonFactory player() {
        // Read from the GameDataManager singleton on every call, so tests can both inspect and
        // change the live player state.
        return GameDataManager.getInstance().getPlayerState();
    }

    @Test
    public void showsThePlayerAndTheMarksItsStateSays() throws Exception {
        // The header packs the name and level into one described view; the currencies are plain
        // TextViews read directly.
        assertEquals("小星\nLv5\n", text(R.id.friendPersonHead));
        assertEquals("5000", ((TextView) activity.findViewById(R.id.main_coin_text)).getText().toString());
        assertEquals("300", ((TextView) activity.findViewById(R.id.main_love_text)).getText().toString());
        assertEquals("50", ((TextView) activity.findViewById(R.id.main_diamond_text)).getText().toString());
        assertEquals("消息\n", text(R.id.imUIViewMainFuctionButton));
        assertEquals("排行\n", text(R.id.rankingUIViewMainFuctionButton));
        assertEquals("礼包\n", text(R.id.giftUIViewMainFuctionButton));
        // the server's invitation and gift are new events: the event button carries the tag
        assertEquals(EventState.NewEvent, player().eventState);
        assertEquals("事件\n!\n", text(R.id.eventUIViewMainFuctionButton));
        // the server's open story task came with the player: the task button shows it; no mission news
        assertTrue(Launch.waitFor(() -> shown(R.id.taskUIViewMainFuctionButton)));
        assertEquals("任务\n", text(R.id.taskUIViewMainFuctionButton));
        assertFalse(shown(R.id.missionImageView));

        // A message from another user id must add the badge to the message button; the update is
        // polled with waitFor rather than checked at once.
        ImContext.getInstance().getMessageCenter().receive(10002L, new ImMessage("在吗"));
        assertTrue(Launch.waitFor(() -> text(R.id.imUIViewMainFuctionButton).equals("消息\n!\n")));

        player().missionState = MissionState.NewAward;
        HashMap<String, String> script = new HashMap<String, String>();
        script.put("getTaskIcon", "task_dance@2x.png");
        GameDataManager.getInstance().getLotteryData().tasks.put(501L, new TaskDefinition(501L, script, true));
        // showMainScreen is called after the state changes so the screen reads the new mission
        // state and task 501 again.
        activity.showMainScreen();
        assertTrue(Launch.waitFor(() -> shown(R.id.missionImageView) && text(R.id.taskUIViewMainFuctionButton).endsWith("!\n")));
        // the story task is done: its button carries the tag
        assertEquals("任务\n!\n", text(R.id.taskUIViewMainFuctionButton));
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        click(R.id.btn_basectrl_main);
        // The stats view has no dialog_title, so top reports its class name.
        assertEquals("PlayerStatsView", top(activity.dialogView.rootView));
        closeDialogs();
        click(R.id.eventUIViewMainFuctionButton);
        assertEquals("事件", top(activity.dialogView.rootView));
        // Opening the events screen empties the pending events, which also removes the badge from
        // its button.
        assertEquals(0, EventManager.getInstance().getPendingCount());
        assertEquals("事件\n", text(R.id.eventUIViewMainFuctionButton));
        closeDialogs();
        click(R.id.giftUIViewMainFuctionButton);
        assertEquals("礼包", top(activity.dialogView.rootView));
        closeDialogs();
        click(R.id.newadButton);
        assertEquals("活动", top(activity.dialogView.rootView));
        closeDialogs();
        click(R.id.specNewadButton);
        assertEquals("特惠", top(activity.dialogView.rootView));
        closeDialogs();
        // Daily tasks open on menuView, which closeDialogs does not touch, so this dialog is
        // closed by hand and the layer checked empty.
        click(R.id.dailyButton);
        assertEquals("每日任务", top(activity.menuView.rootView));
        activity.menuView.rootView.getChildAt(0).findViewById(R.id.dialog_close).performClick();
        assertEquals(0, activity.menuView.rootView.getChildCount());
        // Debug run mode: a long press on the main button opens the debug view
        activity.findViewById(R.id.btn_basectrl_main).performLongClick();
        assertEquals("调试", top(activity.dialogView.rootView));
        closeDialogs();

        // IM and rankings leave the main screen for a full screen
        click(R.id.rankingUIViewMainFuctionButton);
        // Rankings are pushed onto the content layer as a TopMainView, and the main control layout
        // is hidden while it shows.
        assertTrue(activity.contentView.rootView.getChildAt(activity.contentView.rootView.getChildCount() - 1) instanceof TopMainView);
        assertFalse(shown(R.id.layout_uimain_control));
        // closing it goes back to the main screen
        activity.contentView.rootView.findViewById(R.id.btn_uitopmain_lastui).performClick();
        // The main control comes back only some time after the back click, so it is polled.
        assertTrue(Launch.waitFor(() -> shown(R.id.layout_uimain_control)));
        click(R.id.imUIViewMainFuctionButton);
        // IM is a separate activity; Robolectric records the started intent instead of launching
        // it, so the test checks the intent's target class.
        assertEquals(UIIMActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shown(R.id.layout_uimain_control));
    }

    @Test
    public void withoutThePowerSystemTheFriendLinesShowAndNoHireViews() {
        BaseSDKApplication uc = GameContext.GameSdk.getApplication();
        // The SDK application is swapped only around initViews for one whose profile reports no
        // power system, then restored on the next line for everything after it.
        GameContext.GameSdk.setApplication(new UcApplication() {
            @Override
            public SDKProfile getSDKProfile() {
                return new CommonSDKProfile() { @Override public boolean hasPowerSystem() { return false; } };
            }
        });
        activity.mainController.panel.initViews();
        GameContext.GameSdk.setApplication(uc);
        // These checks run after the restore, so they see the layout as initViews built it under
        // the swapped profile.
        assertTrue(shown(R.id.ui_main_bg_friline01_01) && shown(R.id.employname2));
        assertFalse(shown(R.id.employLeftTime) || shown(R.id.employRightPersonHead) || shown(R.id.employRightTime));
    }

    @Test
    public void leftMenuSlidesOutAndBackAndOpensItsDialogs() throws Exception {
        // The left menu starts collapsed, with its gear item hidden.
        assertFalse(shown(R.id.new_mainui_btn_gear));
        click(R.id.leftArrowMenuButton);
        assertTrue(shown(R.id.new_mainui_btn_gear) && shown(R.id.new_mainui_btn_serve)
                && shown(R.id.new_mainui_btn_advice) && shown(R.id.new_mainui_btn_smallback));
        // The arrow button hides some time after the menu opens, so it is polled.
        assertTrue(Launch.waitFor(() -> !shown(R.id.leftArrowMenuButton)));

        click(R.id.new_mainui_btn_gear);
        assertEquals("设置", top(activity.dialogView.rootView));
        closeDialogs();
        click(R.id.new_mainui_btn_serve);
        assertEquals("客服", top(activity.dialogView.rootView));
        closeDialogs();
        click(R.id.new_mainui_btn_advice);
        assertEquals("建议", top(activity.dialogView.rootView));
        closeDialogs();

        click(R.id.new_mainui_btn_smallback);
        // Closing shows the arrow at once, while the menu items hide later and are polled.
        assertTrue(shown(R.id.leftArrowMenuButton));
        assertTrue(Launch.waitFor(() -> !shown(R.id.new_mainui_btn_gear) && !shown(R.id.new_mainui_btn_smallback)));
    }

    @Test
    public void firstPayPaysThroughTheSdkAndNothingIsCredited() throws Exception {
        click(R.id.firstPayButton);
        assertEquals("首充", top(activity.dialogView.rootView));
        // The dialog's action hands a payment to the SDK; the checks read the last payment the SDK
        // recorded (custom info and an amount of 6.0), then find the dialog closed, the diamonds
        // still at 50 and the first-pay button still shown.
        activity.dialogView.rootView.findViewById(R.id.dialog_action).performClick();
        assertEquals("10001#首充钻石x60", UCGameSDK.defaultSDK().getLastPayment().getCustomInfo());
        assertEquals(6.0f, UCGameSDK.defaultSDK().getLastPayment().getAmount(), 0f);
        assertEquals(0, activity.dialogView.rootView.getChildCount());
        assertEquals(50, player().getDiamond());
        assertTrue(shown(R.id.firstPayButton));
    }

    @Test
    public void callInCardAcceptsAndDeclines() throws Exception {
        // the server's invitation shows as a card on entry; declining keeps the event pending
        assertEquals("阿杰\n阿杰邀请你一起跳舞\n接听\n拒绝\n", text(R.id.uIViewCallInDlg));
        // The same card view takes later call-ins too, so this reference is reused for the second
        // one.
        UIViewCallInDlg card = (UIViewCallInDlg) activity.findViewById(R.id.uIViewCallInDlg);
        card.getDeclineButton().performClick();
        assertFalse(shown(R.id.uIViewCallInDlg));
        // Declining shows an alert whose message is the call-in string resource, and the event
        // stays pending with the badge on.
        assertEquals(GameContext.StringRes.getCallInMessage(), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertTrue(EventManager.getInstance().getPendingCount() > 0);
        assertEquals("事件\n!\n", text(R.id.eventUIViewMainFuctionButton));

        // a call-in arriving while the screen shows comes up within the second
        EventManager.getInstance().receive(new CallInInfo(10003L, "小美", "来跳舞吧"));
        assertTrue(Launch.waitFor(() -> shown(R.id.uIViewCallInDlg)));
        assertEquals("小美\n来跳舞吧\n接听\n拒绝\n", text(R.id.uIViewCallInDlg));
        // Accepting empties the pending events, sets the event state back to Normal, clears the
        // badge and opens the events dialog.
        card.getAcceptButton().performClick();
        assertFalse(shown(R.id.uIViewCallInDlg));
        assertEquals(0, EventManager.getInstance().getPendingCount());
        assertEquals(EventState.Normal, player().eventState);
        assertEquals("事件\n", text(R.id.eventUIViewMainFuctionButton));
        assertEquals("事件", top(activity.dialogView.rootView));
    }

    @Test
    public void duringTheTutorialOnlyTheGuidedClickGoesThrough() throws Exception {
        // With the tutorial finished, the gear opens settings normally, as a baseline for the
        // guided checks below.
        click(R.id.new_mainui_btn_gear);
        assertEquals("设置", top(activity.dialogView.rootView));
        closeDialogs();

        // Clearing the flag, resetting the dance data and refreshing the guide together put the
        // player back into the tutorial.
        player().tutorialFinished = false;
        GameDataManager.getInstance().getDanceData().reset();
        GuideManager.getInstance().refresh();
        // the guide points at another view (a building): the panel's buttons do nothing
        GuideManager.getInstance().setClickId(ClickIdType.ClickId_None.value() + 107);
        click(R.id.btn_basectrl_main);
        click(R.id.rankingUIViewMainFuctionButton);
        assertNull(top(activity.dialogView.rootView));
        assertTrue(shown(R.id.layout_uimain_control));
        // between two guide steps every button goes through
        GuideManager.getInstance().setClickId(ClickIdType.ClickId_None.value());
        click(R.id.btn_basectrl_main);
        assertEquals("PlayerStatsView", top(activity.dialogView.rootView));
        closeDialogs();
        // while a screen loads nothing goes through, tutorial or not
        player().tutorialFinished = true;
        GameDataManager.getInstance().getDanceData().reset();
        // ClickView_NoView blocks the main button even with the tutorial marked finished.
        GuideManager.getInstance().setClickView(GuideClickType.ClickView_NoView);
        click(R.id.btn_basectrl_main);
        assertNull(top(activity.dialogView.rootView));
    }

    @Test
    public void duringTheTutorialTheRankingOpensAndGoesBack() throws Exception {
        player().tutorialFinished = false;
        GameDataManager.getInstance().getDanceData().reset();
        // In the tutorial the ranking still opens, and its back button must return to the main
        // screen.
        click(R.id.rankingUIViewMainFuctionButton);
        activity.contentView.rootView.findViewById(R.id.btn_uitopmain_lastui).performClick();
        assertTrue(Launch.waitFor(() -> shown(R.id.layout_uimain_control)));
    }

    @Test
    public void afterSevenDrawsTheGiftButtonIsTheWheelAndChecksTheDrawsFirst() throws Exception {
        // Eight records are added, past the seven draws the test is named for, before the screen
        // is rebuilt.
        for (int i = 0; i < 8; i++) {
            GameDataManager.getInstance().getLotteryData().records.add(new LotteryRecord());
        }
        activity.showMainScreen();
        assertTrue(Launch.waitFor(() -> text(R.id.giftUIViewMainFuctionButton).equals("转盘\n")));
        // The wheel-labelled button checks the draw count first; the gift dialog then reports zero
        // draws.
        click(R.id.giftUIViewMainFuctionButton);
        // the check reads the draws from the server (none yet) before the gift opens
        assertTrue(Launch.waitFor(() -> "礼包".equals(top(activity.dialogView.rootView))));
        assertEquals("已抽奖 0 次\n", text(R.id.dialog_message));
    }

    @Test
    public void leavingStopsTheTicksAndEnteringShowsWhatCameMeanwhile() throws Exception {
        ((UIViewCallInDlg) activity.findViewById(R.id.uIViewCallInDlg)).getAcceptButton().performClick();
        closeDialogs();
        // The call-in is sent only after leaving for the ranking screen, so it arrives while the
        // main screen is hidden.
        click(R.id.rankingUIViewMainFuctionButton);
        EventManager.getInstance().receive(new CallInInfo(10003L, "小美", "来跳舞吧"));
        // Waits 1.5 s of real time and 1.5 s of looper time, so work on other threads and on the
        // main looper both get the chance to run; the card in the main scene must still be GONE.
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.mainController.currentScene.findViewById(R.id.uIViewCallInDlg).getVisibility());
        // Re-entering the main screen brings up the call-in that arrived meanwhile, along with the
        // event badge.
        activity.showMainScreen();
        assertTrue(Launch.waitFor(() -> shown(R.id.uIViewCallInDlg)));
        assertEquals("事件\n!\n", text(R.id.eventUIViewMainFuctionButton));
    }
}
