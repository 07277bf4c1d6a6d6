/*
 * Opens the player card from the head button of the main screen after a signed-in start and checks
 * what it shows and does: the player's own stats, the reward rows and claim button, the current
 * hirer with their countdown, the lover pair staged in Unity, turning the avatar by drag, and the
 * buttons that leave for other dialogs. The card is found in the dialog view tree, and most checks
 * read its child views by id. Clicks are followed by idling the main looper so posted work runs,
 * while tips, reward loading and Unity text are polled with Launch.waitFor. Teardown cancels the
 * card's countdown before the main controller leaves.
 */
package com.velvario.westar.game.ui.view.communal.playerstats;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.TodayEmployInfo;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.AvatarDialog;
import com.velvario.westar.game.ui.dialog.UserCardDialog;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static com.velvario.westar.Launch.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player card as a player meets it: signed in as "xiaoxing" (小星, level 5, charm 340, lover
 * 阿杰 at feels 3), who has 阿杰 in the team and is hired now by 大卫 (not a friend; his lover is
 * 小雨); the head on the main screen opens the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayerStatsViewTest {

    private WeStarActivity activity;

    private PlayerStatsView card;

    @Before
    public void setUp() throws Exception {
        activity = Launch.signIn("xiaoxing");
    }

    @After
    public void tearDown() {
        if (card != null) {
            // card is still null in tests that never opened it.
            card.cancelCountdown();
        }
        activity.mainController.prepareLeave();
        Launch.stop();
    }

    /** Opens the card from the head and waits for its rewards to load. */
    private void openCard() throws Exception {
        activity.findViewById(R.id.imgvw_basectrl_head).performClick();
        // The card is found right after the click; only its rewards arrive later.
        card = card();
        assertNotNull(card);
        assertTrue(Launch.waitFor(() -> view(R.id.rewardButton).getVisibility() == View.VISIBLE));
    }

    private boolean mainShown() {
        View main = activity.findViewById(R.id.layout_uimain_control);
        // The main control layout may be absent, in which case the main screen counts as not
        // shown.
        return main != null && main.isShown();
    }

    private PlayerStatsView card() {
        // Searches the dialog view tree, so it returns null once the card has closed.
        return find(activity.dialogView.rootView, PlayerStatsView.class);
    }

    private View view(int id) {
        return card.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        view(id).performClick();
        // Idling the main looper runs what the click posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String unityScene() {
        return Launch.describe(activity.unityPlayer);
    }

    /** Waits for a tip dialog with this message and closes it. */
    private boolean tip(String message) throws Exception {
        return Launch.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing alert with this exact message counts; it is dismissed, so a later
            // call cannot match the same dialog again.
            if (dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString())) {
                dialog.dismiss();
                return true;
            }
            return false;
        });
    }

    private PersonFactory state() {
        return GameDataManager.getInstance().getPlayerState();
    }

    @Test
    public void theHeadOpensTheCardWithTheOwnStatsOverHiddenBars() throws Exception {
        openCard();
        assertEquals("小星", text(R.id.nameTextView));
        // Level and charm are drawn as images, so only their presence is checked.
        assertNotNull(((android.widget.ImageView) view(R.id.imgvw_playinfo_levelvalue)).getDrawable());
        assertNotNull(((android.widget.ImageView) view(R.id.imgvw_playinfo_charmvalue)).getDrawable());
        // The card hides the title and menu bars, and for the own avatar it offers the camera but
        // neither the friend info nor the add-friend button.
        assertEquals(View.GONE, activity.titleView.rootView.getVisibility());
        assertEquals(View.GONE, activity.menuView.rootView.getVisibility());
        assertTrue(shown(R.id.cameraImageButton));
        assertFalse(shown(R.id.infoFriendImageButton));
        assertFalse(shown(R.id.addFriendImageButton));
    }

    @Test
    public void rewardRowsCountdownAndClaimButtonFollowTheTeam() throws Exception {
        openCard();
        assertEquals("1", text(R.id.employOtherTimes));
        assertEquals("雇佣满1人可领取", text(R.id.rewardGoldReadme));
        assertEquals("雇佣满3人可领取", text(R.id.rewardDiamReadme));
        // Only the gold reward can be claimed with one team member; the love and diamond rows keep
        // their get buttons hidden.
        assertTrue(shown(R.id.rewardGoldGetButton));
        assertFalse("2 members needed, 1 in the team", shown(R.id.rewardLoveGetButton));
        assertFalse(shown(R.id.rewardDiamGetButton));
        assertTrue(view(R.id.rewardButton).isEnabled());
        // The midnight countdown reads a space followed by hh:mm:ss.
        assertTrue(text(R.id.countdownTime).matches(" \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theHirerCardShowsWithItsTimeAndLove() throws Exception {
        openCard();
        assertEquals("大卫", text(R.id.employNameTxtView));
        assertTrue(shown(R.id.employfriendPersonHead));
        // The hire has just under six hours left, so the text reads 05:5x:xx, and the message
        // argument prints the actual text if it does not.
        assertTrue(text(R.id.employCountdown), text(R.id.employCountdown).matches("05:5\\d:\\d\\d"));
        assertEquals("雇主已为你赢得12点爱心，满10点可领取", text(R.id.employLoveyTextView));
    }

    @Test
    public void theCountdownsTickEverySecond() throws Exception {
        openCard();
        String before = text(R.id.employCountdown);
        assertTrue(Launch.waitFor(() -> !text(R.id.employCountdown).equals(before)));
        // Half a second left lets the next tick end the hire: the name falls back to the
        // empty-hire text and the hirer's head hides.
        card.remainingMillis = 500L;
        assertTrue("the hire is over: its card goes",
                Launch.waitFor(() -> text(R.id.employNameTxtView).equals(GameContext.StringRes.getEmployEmptyName())));
        assertFalse(shown(R.id.employfriendPersonHead));
    }

    @Test
    public void aHireThatHasEndedLeavesTheMidnightCountdownTicking() throws Exception {
        openCard();
        // the server reports the hire as ended
        card.cancelCountdown();
        // Reflection sets employEndTime to 1, long past, before showRewardInfo redraws the card
        // from it.
        java.lang.reflect.Field end = TodayEmployInfo.class.getDeclaredField("employEndTime");
        end.setAccessible(true);
        end.setLong(card.rewardInfo, 1L);
        PlayerStatsView.showRewardInfo(card);
        assertFalse(shown(R.id.employfriendPersonHead));
        String midnight = text(R.id.countdownTime);
        assertTrue(Launch.waitFor(() -> !text(R.id.countdownTime).equals(midnight)));
    }

    @Test
    public void theLoverShowsWithTheOwnAvatarPair() throws Exception {
        openCard();
        assertEquals("阿杰", text(R.id.loversName));
        assertEquals("LV3    热恋", text(R.id.feelsLevelTextView));
        // Feels level 3 is drawn with the progress bar at 60.
        assertEquals(60, ((android.widget.ProgressBar) view(R.id.feelsProgressBar)).getProgress());
        Person self = state().getPerson();
        // With the own avatar selected, the stage line starts with the player's avatar data
        // followed by #.
        assertTrue(Launch.waitFor(() -> unityScene().contains("stage " + self.getAvatarData() + "#")));
    }

    @Test
    public void theClaimButtonTakesTheCoinsThenSaysNotEnough() throws Exception {
        openCard();
        int coins = state().getCoin();
        click(R.id.rewardButton);
        assertTrue(tip(GameContext.StringRes.getRewardClaimedMessage()));
        // The claim adds 100 coins, hides the gold get button and disables the claim button.
        assertEquals(coins + 100, state().getCoin());
        assertFalse(shown(R.id.rewardGoldGetButton));
        assertFalse(view(R.id.rewardButton).isEnabled());
        // The second claim calls the card's onClick directly and is answered with the not-enough
        // tip.
        card.onClick(view(R.id.rewardButton));
        assertTrue(tip(GameContext.StringRes.getNotEnoughMessage()));
    }

    @Test
    public void theHireLoveIsTakenOnceThenUnavailable() throws Exception {
        openCard();
        int love = state().getLover();
        click(R.id.employLoveyRelativeLayout);
        assertTrue(tip(GameContext.StringRes.getRewardClaimedMessage()));
        // Taking the hire love adds 30 love and hides its value, after which the getter reports it
        // unavailable.
        assertEquals(love + 30, state().getLover());
        assertFalse(shown(R.id.employLoveValue));
        click(R.id.employLoveGetter);
        assertTrue(tip(GameContext.StringRes.getUnavailableMessage()));
    }

    @Test
    public void theAvatarSwitchesBetweenThePlayerAndTheHirerWithTheirLovers() throws Exception {
        openCard();
        // Switching to the hirer shows their lover at feels level 2 and stages hirer#partner,
        // swaps the camera for the hirer buttons, and switching back restores the own lover and
        // the camera.
        click(R.id.disEmployUnityButton);
        assertEquals("小雨", text(R.id.loversName));
        assertEquals("LV2    心动", text(R.id.feelsLevelTextView));
        assertTrue(Launch.waitFor(() -> unityScene().contains("stage " + card.employPerson.getAvatarData() + "#"
                + card.partnerPerson.getAvatarData())));
        assertTrue(shown(R.id.infoFriendImageButton) && shown(R.id.employFriendImageButton) && shown(R.id.addFriendImageButton));
        assertFalse(shown(R.id.cameraImageButton));
        click(R.id.disSelfUnityButton);
        assertEquals("阿杰", text(R.id.loversName));
        assertTrue(shown(R.id.cameraImageButton));
        assertFalse(shown(R.id.infoFriendImageButton));
    }

    @Test
    public void aDragTurnsTheAvatar() throws Exception {
        openCard();
        View area = view(R.id.touch2RelativeLayout);
        long now = SystemClock.uptimeMillis();
        // The moves go +30 and then -10 along x, so Unity reports a net turn of 20.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 100, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 100, 0));
        assertTrue(Launch.waitFor(() -> unityScene().contains("turned 20")));
    }

    @Test
    public void theCameraClosesTheCardAndShowsTheAvatarWhoseCloseBringsTheBarsBack() throws Exception {
        openCard();
        click(R.id.cameraImageButton);
        // The camera closes the card and opens the avatar dialog with the player's avatar data;
        // closing that dialog brings both bars back.
        assertNull(card());
        AvatarDialog avatar = find(activity.dialogView.rootView, AvatarDialog.class);
        assertTrue(Launch.describe(avatar).contains(state().getPerson().getAvatarData()));
        avatar.findViewById(R.id.dialog_close).performClick();
        assertEquals(View.VISIBLE, activity.titleView.rootView.getVisibility());
        assertEquals(View.VISIBLE, activity.menuView.rootView.getVisibility());
    }

    @Test
    public void theHirerInfoLeavesForHisUserCard() throws Exception {
        openCard();
        click(R.id.disEmployUnityButton);
        click(R.id.infoFriendImageButton);
        assertNull(card());
        UserCardDialog user = find(activity.dialogView.rootView, UserCardDialog.class);
        // The hirer's user card text starts with his name, then a line ending in LV12; the message
        // argument prints the card text if it does not.
        assertTrue(Launch.describe(user), Launch.describe(user).startsWith("大卫\n男  LV12"));
    }

    @Test
    public void aFriendRequestThenHiringTakesTheHirerIntoTheFreeSlot() throws Exception {
        openCard();
        click(R.id.disEmployUnityButton);
        click(R.id.employFriendImageButton);
        // Before any friend request, hiring 10004 fails with a tip naming the id, and the button
        // stays shown.
        assertTrue("only friends are hired", tip("不能雇佣 10004"));
        assertTrue(shown(R.id.employFriendImageButton));

        click(R.id.addFriendImageButton);
        assertTrue(tip(GameContext.StringRes.getFriendRequestSentMessage()));
        assertFalse(shown(R.id.addFriendImageButton));
        // After the request, the IM friend list counts 10004 as a friend.
        assertTrue(ImContext.getInstance().getFriendList().isFriend(10004));

        int coins = state().getCoin();
        click(R.id.employFriendImageButton);
        assertTrue(tip(GameContext.StringRes.getEmployedMessage()));
        assertFalse(shown(R.id.employFriendImageButton));
        // The new hire takes the free right friend slot and costs 100 coins.
        Person hired = state().team.getPerson(PersonType.PersonType_Friend, StagePosition.StagePosition_Right);
        assertEquals(10004L, hired.uid);
        assertEquals(coins - 100, state().getCoin());
    }

    @Test
    public void withBothFriendSlotsTakenHiringSaysFull() throws Exception {
        openCard();
        Person right = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_Right);
        // A friend added by hand in the right slot, next to the existing team member, fills the
        // friend slots, so hiring reports full.
        state().team.getMembers().add(right);
        click(R.id.disEmployUnityButton);
        click(R.id.employFriendImageButton);
        assertTrue(tip(GameContext.StringRes.getFullMessage()));
    }

    @Test
    public void exitBringsTheMainScreenAndBarsBack() throws Exception {
        openCard();
        click(R.id.exitPlayerStatsButton);
        assertNull(card());
        // Exit also clears the countdown timer, and Unity reports its stage hidden.
        assertNull(card.countdownTimer);
        assertTrue(Launch.waitFor(() -> mainShown()));
        assertEquals(View.VISIBLE, activity.titleView.rootView.getVisibility());
        assertTrue(unityScene().contains("hidden"));
    }

    @Test
    public void rewardsThatCannotBeReadSayItAndOkLeavesTheCard() throws Exception {
        // With the game server stopped, loading the rewards fails, and the failure alert's
        // positive button closes the card.
        Launch.gameServer().stop();
        activity.findViewById(R.id.imgvw_basectrl_head).performClick();
        card = card();
        // A one-slot array lets the polling lambda keep the alert it found.
        AlertDialog[] dialog = new AlertDialog[1];
        assertTrue(Launch.waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && GameContext.StringRes.getRewardInfoFailedMessage().equals(shadowOf(dialog[0]).getMessage().toString())));
        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(card());
    }

    @Test
    public void countdownsReadHoursMinutesSecondsAndTheTimeToMidnight() {
        // 3725000 ms is 1 h 2 min 5 s, and 99 ms rounds down to zero.
        assertEquals("01:02:05", PlayerStatsView.countdownText(3725000L));
        assertEquals("00:00:00", PlayerStatsView.countdownText(99L));
        Calendar time = Calendar.getInstance();
        time.set(2026, 0, 1, 23, 59, 30);
        // dateTimeText gives the time left until midnight with a leading space: 23:59:30 leaves 30
        // s and 10:00 leaves 14 h.
        assertEquals(" 00:00:30", PlayerStatsView.dateTimeText(time.getTimeInMillis()));
        time.set(2026, 0, 1, 10, 0, 0);
        assertEquals(" 14:00:00", PlayerStatsView.dateTimeText(time.getTimeInMillis()));
    }
}
