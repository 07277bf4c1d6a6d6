package com.sdk.uc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import com.sdk.uc.widget.UCAgreementAutoView;
import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lottery.LotteryRecord;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.core.client.message.ImMessage;
import com.velvario.westar.stub.HttpStandIn;
import com.velvario.westar.stub.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UcApplicationTest {

    private HttpStandIn http;

    private GameServer server;

    private WeStarActivity activity;

    private UcApplication uc;

    @Before
    public void setUp() throws Exception {
        http = Launch.startHttp();
        server = Launch.startGameServer();
        activity = Launch.start().get();
        // The tests assume the configured channel application is UcApplication; any other class
        // fails this cast.
        uc = (UcApplication) GameContext.GameSdk.getApplication();
    }

    @After
    public void tearDown() {
        http.stop();
        server.stop();
    }

    private static AlertDialog loginDialog() {
        // This returns whichever dialog was shown last, so after a back press it returns the exit
        // question, which exitAsksAndOnlyConfirmEnds relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String resetText() {
        return uc.ucAgreementAutoView.getResetTextView().getText().toString();
    }

    /**
     * Only direct children of the content view are searched, for a TextView whose text is exactly
     * "UC"; null means the button is gone, which the logout test waits for.
     */
    private View floatButton() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "UC".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    private void signIn() throws Exception {
        loginDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No account is typed here, unlike in Launch.signIn, and the tests then expect UID 10001.
        assertTrue(Launch.waitFor(() -> floatButton() != null));
    }

    @Test
    public void signInChecksTheSidShowsTheFloatButtonAndLoadsThePlayer() throws Exception {
        assertTrue(uc.ucAgreementAutoView.getParent() == activity.communalPanel.rootView);
        assertTrue(loginDialog().isShowing());
        signIn();
        assertEquals("10001", uc.getSDKApi().getLoginUID());
        assertEquals("10001", GameContext.GameSdk.getSDKApi().getPersional().getName());
        assertEquals(View.VISIBLE, floatButton().getVisibility());
        // The player state arrives after the sign-in has finished, so it is waited for rather than
        // read at once.
        assertTrue(Launch.waitFor(() -> GameDataManager.getInstance().getPlayerState() != null));
        assertEquals(10001L, GameDataManager.getInstance().getPlayerState().getPerson().uid);
    }

    @Test
    public void aNewSignInStartsWithNothingOfTheLastSession() throws Exception {
        signIn();
        assertTrue(Launch.waitFor(() -> GameDataManager.getInstance().getPlayerState() != null));
        // the session leaves an unread message and a draw of the lucky wheel
        ImContext.getInstance().getMessageCenter().receive(10002L, new ImMessage("在吗"));
        GameDataManager.getInstance().getLotteryData().records.add(new LotteryRecord());

        // the game starts again and the player signs in
        activity = Launch.start().get();
        signIn();
        assertTrue(Launch.waitFor(() -> activity.communalPanel.rootView.getVisibility() == View.GONE));
        assertEquals(10001L, GameDataManager.getInstance().getPlayerState().getPerson().uid);
        assertEquals(0, ImContext.getInstance().getMessageCenter().getUnreadCount());
        assertTrue(GameDataManager.getInstance().getLotteryData().records.isEmpty());
    }

    @Test
    public void refusedSidAskForATapThatStartsAgain() throws Exception {
        uc.sid = "no-such-session";
        uc.verifyGameUser();
        assertTrue(Launch.waitFor(() -> resetText().equals("授权失败, 点击屏幕登录")));
        assertEquals("", uc.getSDKApi().getLoginUID());
        AlertDialog first = loginDialog();
        uc.ucAgreementAutoView.getResetImageView().performClick();
        // The result of this wait is ignored; the assertNotSame that follows does the check.
        Launch.waitFor(() -> loginDialog() != first);
        assertNotSame(first, loginDialog());
        assertEquals("", resetText());
    }

    @Test
    public void closedLoginAsksForATap() throws Exception {
        loginDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Closing the dialog without signing in shows only the tap prompt, with no failure part.
        assertTrue(Launch.waitFor(() -> resetText().equals("点击屏幕登录")));
    }

    @Test
    public void logoutNotificationsFollowTheListener() throws Exception {
        signIn();
        AlertDialog before = loginDialog();
        UCGameSDK.defaultSDK().logout();
        // A plain logout removes the float button and opens a fresh login dialog.
        assertTrue(Launch.waitFor(() -> floatButton() == null && loginDialog() != before));

        signIn();
        // With the session expired first, the same logout ends at the tap prompt instead.
        UCGameSDK.expireSession(UCGameSDK.defaultSDK().getSid());
        UCGameSDK.defaultSDK().logout();
        assertTrue(Launch.waitFor(() -> resetText().equals("点击屏幕登录")));
    }

    @Test
    public void payGoesToUcAndStaysUnpaid() throws Exception {
        signIn();
        assertTrue(Launch.waitFor(() -> GameDataManager.getInstance().getPlayerState() != null));
        // The custom info is the player's UID, "#", then the first parameter; the amount is parsed
        // from the fifth, so "6.0" becomes 6.0f.
        uc.getSDKPayment().sdkPayment(activity, "钻石x60", "小明", "1001", "http://notify", "6.0");
        assertEquals("10001#钻石x60", UCGameSDK.defaultSDK().getLastPayment().getCustomInfo());
        assertEquals(6.0f, UCGameSDK.defaultSDK().getLastPayment().getAmount(), 0f);
        // nothing was credited: the player keeps the diamonds the server has
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(50, GameDataManager.getInstance().getPlayerState().getDiamond());
    }

    @Test
    public void roleReportSendsTheFiveFields() throws Exception {
        // Three fields are passed in; the zone id and zone name come from the channel, giving the
        // five that are checked.
        uc.submitExtendData("1001", "小明", "5");
        assertTrue(Launch.waitFor(() -> UCGameSDK.defaultSDK().getExtendData("loginGameRole") != null
                && "1001".equals(UCGameSDK.defaultSDK().getExtendData("loginGameRole").optString("roleId"))));
        JSONObject data = UCGameSDK.defaultSDK().getExtendData("loginGameRole");
        assertEquals("1001|小明|5|uc|渠道服务器", data.getString("roleId") + "|" + data.getString("roleName") + "|"
                + data.getString("roleLevel") + "|" + data.getString("zoneId") + "|" + data.getString("zoneName"));
    }

    @Test
    public void exitAsksAndOnlyConfirmEnds() throws Exception {
        activity.onBackPressed();
        AlertDialog question = loginDialog();
        assertEquals("退出游戏", org.robolectric.Shadows.shadowOf(question).getTitle().toString());
        // The negative button only closes the question, and the game keeps running.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Launch.waitFor(() -> !question.isShowing()));

        uc.destory();
        SecurityManager previous = System.getSecurityManager();
        // System.exit is turned into a SecurityException carrying its status, so the test sees
        // exit 0 instead of the JVM ending; checkPermission allows everything else, and the
        // finally block restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            loginDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waiting on a condition that never holds idles the looper for the full ten seconds,
            // so a posted exit gets to run; reaching the throw means no exit happened.
            Launch.waitFor(() -> false);
            throw new AssertionError("confirm did not end the program");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
