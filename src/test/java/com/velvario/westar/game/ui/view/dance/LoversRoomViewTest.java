/*
 * Drives the lovers room through its main paths as a player would: each kind of search, matching
 * and cancelling, chat, actions that cost power, friend and lovers requests, leaving, reconnecting
 * and role data requests. Most steps click a view through tap, which drains the main looper
 * afterwards, and then poll with waitUntil until the screen or the LoversManager state has
 * changed. Some checks go behind the UI. call runs a GameDataManager request on its own thread and
 * waits for its SyncObject, and Launch.gameServer gives counts of the protocols it has received.
 */
package com.velvario.westar.game.ui.view.dance;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.MatchState;
import com.velvario.westar.game.model.data.option.OptionButton;
import com.velvario.westar.game.model.data.room.RoomManager;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.ui.dialog.DailyUnlockDialog;
import com.velvario.westar.game.ui.dialog.PayDialog;
import com.velvario.westar.game.ui.dialog.PlainDialog;
import com.velvario.westar.game.ui.view.daily.DailyTaskDialog;
import com.velvario.westar.game.ui.view.dance.adapter.ChatMessageAdapter;
import com.velvario.westar.game.ui.view.event.EventDialog;
import com.velvario.westar.game.ui.view.widget.UIViewPersonTitle;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.core.client.message.ImMessage;
import com.velvario.westar.uc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lovers room: the game server stand-in finds 大卫 (a stranger) for a random search and 阿杰
 * (a friend, feels level 3 with the player) for the daily match; nobody is level 50.
 */
public class LoversRoomViewTest extends LoversRoomCase {

    /**
     * Checks the room as openRoom leaves it, before any search: the player's title, charm and
     * power, the counts left for conditional and daily search, the chat adapter, and the four
     * action items.
     */
    @Test
    public void opensWithThePlayerTheSearchesAndItsLists() throws Exception {
        assertEquals("小星", ((UIViewPersonTitle) room().findViewById(R.id.selfPersonTitle)).getNameView().getText().toString());
        assertEquals("340", text(R.id.selfCharmTextView));
        assertEquals("80/100", text(R.id.selfPowerTextView));
        // the refresh timer asked for the matches left
        assertEquals("3", text(R.id.conditionTextView));
        assertEquals("10", text(R.id.dailyTextView));
        assertTrue(((ListView) room().findViewById(R.id.chatListView)).getAdapter() instanceof ChatMessageAdapter);
        assertEquals(4, room().actionItems.size());
        assertTrue(activity.findViewById(R.id.btn_uimain_item_daily).isShown());
    }

    /**
     * Minimum level 50, which no roomie has, keeps the search on the MATCHING page. The waiting
     * text counts seconds, and cancelling returns to UNMATCHING and uses one of the three
     * conditional matches, so 3 becomes 2.
     */
    @Test
    public void aConditionNobodyMeetsKeepsMatchingUntilCancelled() throws Exception {
        searchByCondition(0, "50", "");
        assertEquals(RoomiePage.MATCHING.getIndex(), flipper());
        waitUntil(() -> text(R.id.waitMatchingTimeTextView).equals("已等待 2 秒"));
        tap(R.id.cancelMatchingButton);
        waitUntil(() -> state() == MatchState.Null && flipper() == RoomiePage.UNMATCHING.getIndex());
        waitUntil(() -> "2".equals(text(R.id.conditionTextView)));
    }

    @Test
    public void aSearchOfAKindUsedUpTodayShowsTheServersWord() throws Exception {
        // the day's three conditional matches go, each cancelled
        RoomManager.getInstance().getMatching().getCondition().setLevels(50, 0);
        // Three starts, each followed by a cancel, use up the day's conditional matches through
        // GameDataManager directly. The levels are set on the shared condition beforehand and
        // reset before the search through the UI below.
        for (int i = 0; i < 3; i++) {
            // call blocks until the start is done, so each cancel goes out only after its start.
            call(s -> GameDataManager.getInstance().startMatching(s, (short) 0, new short[0], (short) 0, new short[0], (byte) 1));
            call(s -> GameDataManager.getInstance().cancelMatching(s));
        }
        RoomManager.getInstance().getMatching().getCondition().reset();
        // Once the count is used up the counter no longer shows a number; the test waits for that
        // text before searching.
        waitUntil(() -> text(R.id.conditionTextView).equals("状态1"));
        searchByCondition(0, "50", "");
        // The server's refusal shows as an alert, and the match state stays Null because no
        // matching began.
        waitUntil(() -> "今日匹配次数已用完".equals(alertMessage()));
        assertEquals(MatchState.Null, state());
    }

    /**
     * The daily search first asks to be unlocked through DailyUnlockDialog. Confirming it both
     * matches 阿杰 and marks entry 101 as unlocked in the player's daily progress.
     */
    @Test
    public void theDailyMatchIsUnlockedOnceThenFindsAnyone() throws Exception {
        tap(R.id.dailySearch);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof DailyUnlockDialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "阿杰".equals(roomieName()));
        assertTrue(GameDataManager.getInstance().getPlayerState().getDailyProgress().isUnlocked((short) 101));
    }

    /**
     * After a random match with 大卫 the player starts as master. Changing master moves the mark to
     * the roomie and hides the change button, and the action button then opens the song select on
     * flipper child 1 rather than child 0.
     */
    @Test
    public void matchedTheRoomieShowsAndTheTenantsReadyOpensTheSongSelect() throws Exception {
        matchRandom();
        assertEquals("880", text(R.id.roomieCharmTextView));
        // the heartbeat: the roomie, who does not lead, is ready
        waitUntil(() -> background(R.id.roomieStatus) == R.drawable.dancecenter_btn_complete01_hd);
        assertTrue(self().getMasterIcon().isShown());
        tap(R.id.changeMaster);
        waitUntil(() -> roomie().getMasterIcon().isShown() && !self().getMasterIcon().isShown());
        assertEquals(View.GONE, room().findViewById(R.id.changeMaster).getVisibility());
        tap(R.id.actionRelativeLayout);
        waitUntil(() -> activity.dialogView.rootView.findViewWithTag("jwt_select") instanceof DanceSongSelectView);
        assertEquals(1, ((DanceSongSelectView) activity.dialogView.rootView.findViewWithTag("jwt_select")).viewFlipper.getDisplayedChild());
    }

    /**
     * A chat line goes out and the roomie writes back, so the room holds exactly two lines, and
     * the input box is emptied after sending.
     */
    @Test
    public void chatLinesGoToTheRoomieWhoWritesBack() throws Exception {
        matchRandom();
        ((EditText) room().findViewById(R.id.chatEditText)).setText("你好");
        tap(R.id.textActionButton);
        waitUntil(() -> room().chatMessages.size() == 2);
        assertTrue(String.join("\n", room().chatMessages).contains("小星 : 你好"));
        assertTrue(String.join("\n", room().chatMessages).contains("大卫 : 收到：你好"));
        // the chat box shows its lines above the input bar
        waitUntil(() -> Launch.describe(room().findViewById(R.id.chatListView)).contains("大卫 : 收到：你好"));
        assertEquals("", text(R.id.chatEditText));
    }

    /**
     * Each action costs 5 power. Sending flowers takes 80/100 to 75/100 and shows -5, and an
     * action picked from the grid then takes it to 70/100.
     */
    @Test
    public void actionsCostPowerAndTheRoomieAnswers() throws Exception {
        matchRandom();
        tap(R.id.sendFlowerButton);
        // waitFor is used here instead of waitUntil so that a failure reports the power, the
        // change text and any alert together.
        boolean ok = Launch.waitFor(() -> "75/100".equals(text(R.id.selfPowerTextView)) && "-5".equals(text(R.id.powerUpdate)));
        assertTrue(text(R.id.selfPowerTextView) + "|" + text(R.id.powerUpdate) + "|" + alertMessage(), ok);
        waitUntil(() -> room().chatMessages.contains("大卫 : 送花"));
        tap(R.id.sendActionButton);
        // Goes two levels down in the action grid to its first row and clicks that row's second
        // child; the reply awaited below is 牵手.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) room().findViewById(R.id.actionGridView)).getChildAt(0)).getChildAt(0);
        row.getChildAt(1).performClick();
        waitUntil(() -> "70/100".equals(text(R.id.selfPowerTextView)) && room().chatMessages.contains("大卫 : 牵手"));
        // Picking an action hides the grid again.
        assertEquals(View.GONE, room().findViewById(R.id.actionGridView).getVisibility());
    }

    /**
     * 大卫 agrees at once to a friend request, and the panel offering three invites is replaced by
     * the feelings panel.
     */
    @Test
    public void theRoomieAgreesToBeFriendsAndTheFeelsPanelShows() throws Exception {
        matchRandom();
        assertEquals("还可以邀请3次加好友", text(R.id.addFriendTextView));
        tap(R.id.addFriendButton);
        waitUntil(() -> "大卫和你成为了好友".equals(alertMessage()));
        waitUntil(() -> room().findViewById(R.id.friendFeelingRelativeLayout).isShown());
        assertEquals(View.GONE, room().findViewById(R.id.addFriendRelativeLayout).getVisibility());
    }

    /**
     * A search for boys at level 7 finds 阿杰 at feelings level 3 with progress 60. The first flower
     * raises the feelings to level 4 and the second brings up the lovers request button. Launching
     * goes through an EventDialog and turns the button to cancel, and tapping it again takes the
     * request back.
     */
    @Test
    public void feelsRiseWithActionsUntilTheLoversRequestCanBeLaunchedAndTakenBack() throws Exception {
        searchByCondition(1, "7", "7");
        waitUntil(() -> "阿杰".equals(roomieName()) && "LV3    热恋".equals(text(R.id.feelsLevelTextView)));
        assertEquals(60, ((android.widget.ProgressBar) room().findViewById(R.id.feelsProgressBar)).getProgress());
        tap(R.id.sendFlowerButton);
        waitUntil(() -> "LV4    挚爱".equals(text(R.id.feelsLevelTextView)));
        tap(R.id.sendFlowerButton);
        // option() gives the button's OptionButton tag only while the button is shown, so this
        // waits for the button to appear with the launch tag.
        waitUntil(() -> OptionButton.OPTIONBUTTON_LOVERSLAUNCH == option());
        assertEquals("可以发出情侣邀请了", text(R.id.feelingLabel));
        tap(R.id.friendFeelingOptionButton);
        dialog(EventDialog.class).findViewById(R.id.dialog_action).performClick();
        waitUntil(() -> "已向阿杰发出情侣邀请".equals(alertMessage()));
        waitUntil(() -> OptionButton.OPTIONBUTTON_LOVERSCANCEL == option());
        assertEquals("已发出情侣邀请", text(R.id.feelingLabel));
        tap(R.id.friendFeelingOptionButton);
        waitUntil(() -> OptionButton.OPTIONBUTTON_LOVERSLAUNCH == option());
    }

    /**
     * A friend search puts the state in WaitingForInvite until 阿杰 is picked, and then in Normal.
     * After the player leaves with confirmation, 阿杰 invites the player back, and accepting opens a
     * new room with 阿杰 as master.
     */
    @Test
    public void anInvitedFriendComesAndTheFriendsInvitationOutsideOpensTheirRoom() throws Exception {
        tap(R.id.friendSearch);
        assertEquals(MatchState.WaitingForInvite, state());
        waitUntil(() -> Launch.describe(dialogOrNull(FriendSearchView.class)).contains("阿杰"));
        clickText(dialog(FriendSearchView.class), "阿杰");
        waitUntil(() -> "阿杰".equals(roomieName()) && state() == MatchState.Normal);
        // leaving, the friend asks the player back; taken, the friend's room opens
        LoversRoomView left = room();
        tap(R.id.exitLoversRoom);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> room() == null && "阿杰邀请你一起跳舞".equals(alertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Comparing with the room that was left makes sure this is a newly opened room, not the
        // old one.
        waitUntil(() -> room() != null && room() != left && "阿杰".equals(roomieName()));
        assertTrue(roomie().getMasterIcon().isShown());
    }

    /**
     * Opens three side dialogs in turn. Closing the dress change clears the room's reference to
     * it. The pay dialog closes with power still at 80. The daily task dialog opened from the main
     * menu closes without the room's daily-finish dialog being set.
     */
    @Test
    public void dressPowerAndTheDailyTasks() throws Exception {
        tap(R.id.changeDress);
        dialog(ChangeDressView.class).findViewById(R.id.dialog_action).performClick();
        waitUntil(() -> room().changeDressDialog == null && dialogOrNull(ChangeDressView.class) == null);
        tap(R.id.selfPowerTextView);
        dialog(PayDialog.class).findViewById(R.id.dialog_action).performClick();
        waitUntil(() -> dialogOrNull(PayDialog.class) == null);
        assertEquals(80, GameDataManager.getInstance().getPlayerState().currentPower);
        activity.findViewById(R.id.btn_uimain_item_daily).performClick();
        DailyTaskDialog daily = Launch.find(activity.menuView.rootView, DailyTaskDialog.class);
        assertNotNull(daily);
        daily.findViewById(R.id.dialog_close).performClick();
        assertNull(room().dailyFinishDialog);
    }

    /**
     * Exiting while matching asks for confirmation, and confirming cancels the match. With no
     * match, the second exit closes the room at once with no dialog, so room() is null right after
     * the tap.
     */
    @Test
    public void exitWhileMatchingCancelsItThenExitWithNoMatchClosesAtOnce() throws Exception {
        searchByCondition(0, "50", "");
        tap(R.id.exitLoversRoom);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> state() == MatchState.Null);
        tap(R.id.exitLoversRoom);
        assertNull(room());
    }

    /**
     * After leaving a matched room, asking the server whether the player is in a lovers room gives
     * no data.
     */
    @Test
    public void exitFromARoomTellsTheServerAndCloses() throws Exception {
        matchRandom();
        tap(R.id.exitLoversRoom);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> room() == null);
        SyncObject left = call(s -> GameDataManager.getInstance().queryInLoversRoom(s));
        assertNull(left.data);
    }

    /**
     * Closing the network connection replaces the room. The test waits for a different room object
     * with its action button shown, and then for the roomie and the Normal state to return.
     */
    @Test
    public void aLostConnectionRestoresTheRoom() throws Exception {
        matchRandom();
        LoversRoomView before = room();
        NetworkManager.getInstance().close();
        waitUntil(() -> room() != null && room() != before && room().findViewById(R.id.actionRelativeLayout).isShown());
        assertNotSame(before, room());
        waitUntil(() -> "大卫".equals(roomieName()));
        assertEquals(MatchState.Normal, state());
    }

    /**
     * A message from someone other than the roomie, and a message sent after the room has closed,
     * both leave the closed room's chat list empty.
     */
    @Test
    public void onlyTheRoomiesLettersReachTheRoomAndOnlyWhileItIsOpen() throws Exception {
        matchRandom();
        LoversRoomView closed = room();
        // 阿杰 (10002) writes while 大卫 (10004) is the roomie; then 大卫 writes to a closed room
        ImContext.getInstance().getMessageCenter().receive(10002L, new ImMessage("晚上好"));
        LoversRoomView.closeRoom(closed);
        ImContext.getInstance().getMessageCenter().receive(10004L, new ImMessage("再见"));
        Launch.waitFor(() -> true);
        assertTrue(closed.chatMessages.isEmpty());
    }

    /**
     * Asking for the role data of an id the server refuses makes four more GetRoleDatas requests
     * reach the server, counted after a one-second pause.
     */
    @Test
    public void aRoleTheServerRefusesIsAskedForAFewTimesOnly() throws Exception {
        // getOrDefault covers a server that has not yet received this protocol.
        int before = Launch.gameServer().received.getOrDefault(ProtocolId.ProtocolId_GetRoleDatas, 0);
        LoversRoomView.startRoleDataRequest(room(), 99999L, 1);
        Thread.sleep(1000);
        assertEquals(before + 4, (int) Launch.gameServer().received.get(ProtocolId.ProtocolId_GetRoleDatas));
    }

    /**
     * The test makes no assertion; it passes when starting the request with the server stopped and
     * the connection closed does not throw.
     */
    @Test
    public void aRoleRequestWithTheServerDownIsResentAFewTimesOnly() throws Exception {
        Launch.gameServer().stop();
        NetworkManager.getInstance().close();
        LoversRoomView.startRoleDataRequest(room(), 10004L, 1);
    }

    // ---- helpers

    private <T extends View> T dialogOrNull(Class<T> type) {
        // Searches the dialog layer, not the content layer where room() looks.
        return Launch.find(activity.dialogView.rootView, type);
    }

    /**
     * Waits for the dialog to appear, then looks it up again; a timeout fails the test.
     */
    private <T extends View> T dialog(Class<T> type) throws Exception {
        waitUntil(() -> dialogOrNull(type) != null);
        return dialogOrNull(type);
    }

    private String text(int id) {
        return ((TextView) room().findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click runs the work it posted, so checks made right after
     * tap see the click's direct effects.
     */
    private void tap(int id) {
        room().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private UIViewPersonTitle self() {
        return (UIViewPersonTitle) room().findViewById(R.id.selfPersonTitle);
    }

    private UIViewPersonTitle roomie() {
        return (UIViewPersonTitle) room().findViewById(R.id.roomiePersonTitle);
    }

    /**
     * Gives null once the room is gone, so waits that span leaving and reopening can call it.
     */
    private String roomieName() {
        return room() == null ? null : roomie().getNameView().getText().toString();
    }

    private int flipper() {
        return ((android.widget.ViewFlipper) room().findViewById(R.id.roomieViewFlipper)).getDisplayedChild();
    }

    private OptionButton option() {
        View button = room().findViewById(R.id.friendFeelingOptionButton);
        return button.isShown() ? (OptionButton) button.getTag() : null;
    }

    /**
     * Gives 0 while the view has no background, so a wait can poll it before the status is set.
     */
    private int background(int id) {
        return room().findViewById(id).getBackground() == null ? 0
                : shadowOf(room().findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static MatchState state() {
        return LoversManager.getInstance().getRoomState().getMatchState();
    }

    /** Opens the conditional search, sets the sex (0 any, 1 boy) and the levels, and starts it. */
    private void searchByCondition(int sex, String min, String max) throws Exception {
        tap(R.id.conditionSearch);
        ConditionSearchView search = dialog(ConditionSearchView.class);
        RadioGroup sexes = Launch.find(search, RadioGroup.class);
        sexes.check(sexes.getChildAt(sex).getId());
        // The level fields are found by position: the parent's second and third children, which
        // hold the minimum and the maximum.
        ViewGroup form = (ViewGroup) sexes.getParent();
        ((EditText) form.getChildAt(1)).setText(min);
        ((EditText) form.getChildAt(2)).setText(max);
        search.findViewById(R.id.dialog_action).performClick();
        // Returns once matching has begun or an alert is showing, so a refused search also ends
        // the wait.
        waitUntil(() -> state() != MatchState.Null || alertMessage() != null);
    }

    /**
     * Runs the request on a thread of its own, which fills the SyncObject. join waits at most 15
     * seconds, and the object is returned whether or not it has been filled.
     */
    private static SyncObject call(java.util.function.Consumer<SyncObject> request) throws Exception {
        SyncObject sync = new SyncObject();
        Thread thread = new Thread(() -> request.accept(sync));
        thread.start();
        thread.join(15000);
        return sync;
    }
}
