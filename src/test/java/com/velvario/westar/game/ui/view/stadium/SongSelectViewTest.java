/*
 * Tests the stadium's stage and song selection under Robolectric for a player and stage list with
 * known records. open taps the stadium building and waits until the view is both ready and
 * keepSelection. Tests then press buttons, swipe, click grid items and dialogs, and check the
 * view's fields, the player state in GameDataManager, the media players Robolectric creates and
 * text from Launch.describe. tearDown clears the guide's click id, lets the main controller leave,
 * stops Launch and closes NetworkManager, so these singletons start each test afresh.
 */
package com.velvario.westar.game.ui.view.stadium;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.avatar.EquipmentGroup;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.avatarshop.AvatarShopView;
import com.velvario.westar.game.ui.view.concert.ConcertInfo;
import com.velvario.westar.game.ui.view.prepare.ConcertPrepareView;
import com.velvario.westar.game.ui.view.ranking.TopMainView;
import com.velvario.westar.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stadium as the player meets it: signed in as "xiaoxing" (5000 coins, 300 love, 50
 * diamonds; best on song 1 星光 Normal B, on song 2 心跳 Hard A), the stadium building of the main
 * scene opens it. Stages 1-7 (two songs each): 1 reward taken, 2 gold 300, 3 heart 50, 4 diamond
 * 10 with song 3 not downloaded, 5 avatar 1106, 6 locked for 80 diamonds, 7 locked for 30.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SongSelectViewTest {

    private WeStarActivity activity;

    private SongSelectView view;

    @Before
    public void setUp() throws Exception {
        activity = Launch.signIn("xiaoxing");
        open();
    }

    @After
    public void tearDown() {
        // GuideManager is a singleton; the tutorial test sets a guided click that would otherwise
        // remain in force for later tests.
        GuideManager.getInstance().setClickId(ClickIdType.ClickId_None.value());
        activity.mainController.prepareLeave();
        Launch.stop();
        NetworkManager.getInstance().close();
    }

    /** Taps the stadium building and waits until the stages show with what the server reports. */
    private void open() throws Exception {
        Launch.tapBuilding(activity, ClickIdType.Building_Id_build107);
        // Both flags must be true. The assignment inside the lambda keeps the found view for the
        // test.
        assertTrue(await(() -> (view = stadium()) != null && view.ready && view.keepSelection));
    }

    private SongSelectView stadium() {
        ViewGroup content = activity.contentView.rootView;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SongSelectView) {
                return (SongSelectView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Two tries joined by ||: false only if both waitFor calls fail.
        return Launch.waitFor(condition) || Launch.waitFor(condition);
    }

    private void click(int id) throws InterruptedException {
        view.findViewById(id).performClick();
        // The condition is always true, so this call waits on no state, and its result is ignored.
        Launch.waitFor(() -> true);
    }

    /**
     * isShown is false if the view or any ancestor is not visible, so a panel hidden by its parent
     * counts as not shown.
     */
    private boolean shown(int id) {
        return view.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static PersonFactory player() {
        return GameDataManager.getInstance().getPlayerState();
    }

    private String unity() {
        return Launch.describe(activity.unityPlayer);
    }

    private String dialog() {
        return Launch.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private boolean mainShown() {
        return activity.findViewById(R.id.layout_uimain_control).isShown();
    }

    /** A horizontal swipe over the stage, below the song area. */
    private void swipe(float fromX, float toX) throws InterruptedException {
        // One DOWN, three MOVEs at a quarter, half and three quarters of the way, 10 ms apart,
        // then UP at toX after 40 ms, all at y 380. For 550→250 the moves are at 475, 400 and 325.
        // The arithmetic is in float, so no step is truncated.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 380, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 380, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, toX, 380, 0));
        Launch.waitFor(() -> true);
    }

    private String gallery() {
        // Gives the selected page followed by the tag on the first child of each page view, e.g.
        // "1: 6"; used as a failure message.
        String out = view.stageGallery.getSelectedItemPosition() + ":";
        for (int i = 0; i < view.stageGallery.getChildCount(); i++) out += " " + ((ViewGroup) view.stageGallery.getChildAt(i)).getChildAt(0).getTag();
        return out;
    }

    @Test
    public void opensTheStagesAndReselectsTheLastStageAndSongNextTime() throws Exception {
        assertEquals(7, view.stageItems.size());
        assertEquals(0, view.currentIndex);
        assertEquals(2, view.songAdapter.getCount());
        assertTrue(await(() -> "星光".equals(text(R.id.titleText))));
        // stage 2, its second song at Normal: the stadium closes
        click(R.id.arrow_r);
        view.stageGrid.performItemClick(null, 1, 1);
        click(R.id.normalButton);
        assertNull(stadium());
        open();
        // Reopening restores stage index 1 and song position 1.
        assertEquals(1, view.currentIndex);
        assertEquals(1, view.songAdapter.getSelectedPosition());
        assertTrue(await(() -> "星光".equals(text(R.id.titleText))));
    }

    @Test
    public void changesStageWithTheArrowsASwipeTheIconsAndTheNextPage() throws Exception {
        // The arrows wrap: left from index 0 goes to 6, and right from 6 goes back to 0.
        click(R.id.arrow_L);
        assertEquals(6, view.currentIndex);
        click(R.id.arrow_r);
        assertEquals(0, view.currentIndex);
        // A right-to-left drag of 300 px moves to the next stage, and the reverse drag moves back.
        swipe(550, 250);
        assertEquals(1, view.currentIndex);
        swipe(250, 550);
        assertEquals(0, view.currentIndex);
        // six stages a page: the next page holds stage 7, whose icon takes the player there
        click(R.id.nextPageButton);
        // Gallery position 1 is the second page, and the next page button hides there.
        assertTrue(await(() -> view.stageGallery.getSelectedItemPosition() == 1 && !shown(R.id.nextPageButton)));
        assertTrue(gallery(), await(() -> view.stageGallery.findViewWithTag(6) != null));
        // Tag 6 is the icon for stage index 6 (stage 7). That stage is locked, hence the pay
        // button.
        view.stageGallery.findViewWithTag(6).performClick();
        assertEquals(6, view.currentIndex);
        assertTrue(shown(R.id.payButton));
    }

    @Test
    public void pickingASongEnablesWhatItsRecordAllowsShowsItAndPlaysItsPreview() throws Exception {
        // 星光, cleared at Normal with a B
        assertTrue(view.easyButton.isEnabled() && view.normalButton.isEnabled());
        assertFalse(view.hardButton.isEnabled());
        assertTrue(shown(R.id.normalBadge) && !shown(R.id.easyBadge));
        // Registered before the click so that the preview's player is captured.
        List<ShadowMediaPlayer> players = players();
        view.stageGrid.performItemClick(null, 1, 1);
        // 心跳, cleared at Hard: the player is first on it with 12000
        assertTrue(view.hardButton.isEnabled());
        assertTrue(await(() -> "心跳".equals(text(R.id.titleText)) && "12000".equals(text(R.id.scoreText))));
        assertEquals(GameContext.StringRes.getRankPrefix() + 1, text(R.id.subtitleText));
        assertTrue(await(() -> playing(players, "Heartbeat.mp3")));
    }

    @Test
    public void theStadiumMusicPlaysAsItsStagesShow() throws Exception {
        click(R.id.btn_uistadium_lastui);
        List<ShadowMediaPlayer> players = players();
        open();
        assertTrue(await(() -> playing(players, GameContext.StringRes.getStadiumMusic())));
    }

    /**
     * Registers a static create listener that appends each new ShadowMediaPlayer to the list it
     * returns. A later call replaces the listener, so only the newest list keeps collecting.
     */
    private static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** The last media player made plays this file of the sound folder. */
    private static boolean playing(List<ShadowMediaPlayer> players, String name) {
        // Only the most recently created player counts; an older player still playing does not
        // satisfy the check.
        ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        return last != null && last.getState() == ShadowMediaPlayer.State.STARTED
                && last.getDataSource().equals(DataSource.toDataSource(GamePaths.getResPath() + "/sound/" + name));
    }

    @Test
    public void startingASongHandsTheConcertToUnityAndClosesTheStadium() throws Exception {
        // Taken before the click, because the stadium is gone once the song starts.
        ConcertInfo info = view.songInfo;
        click(R.id.normalButton);
        // Normal on song 1 reaches Unity as difficulty 1.
        assertTrue(await(() -> unity().contains("concert song 1, difficulty 1")));
        assertNull(stadium());
        assertTrue(await(this::mainShown));
        assertEquals("stage_street", info.sceneName);
        assertEquals(Arrays.asList("3000", "6000", "9000", "12000", "14000"), info.scoreThresholds);
        assertEquals("小星", info.ownerName);
        assertEquals(5, info.selfLevel.getValue());
        assertEquals(0.5f, info.hireAddonLeft, 0);
        // Stage index 0 is stored as stage id 1.
        assertEquals(1, player().lastStageId);
    }

    @Test
    public void unlockingAStageTakesItsDiamondsUnlessThereAreTooFew() throws Exception {
        // Two left steps from index 0 reach index 5 (stage 6), which costs 80 diamonds; with 50
        // diamonds the unlock is refused.
        click(R.id.arrow_L);
        click(R.id.arrow_L);
        assertTrue(shown(R.id.payButton));
        click(R.id.payButton);
        assertTrue(await(() -> dialog().contains("钻石不足")));
        // Back to stage 7, which costs 30: 50 − 30 = 20 diamonds remain, as checked below.
        click(R.id.arrow_r);
        click(R.id.payButton);
        assertTrue(await(() -> !shown(R.id.payButton) && shown(R.id.easyButton)));
        assertEquals(20, player().getDiamond());
        // The status bar carries the diamond count as its content description.
        assertEquals("20", activity.statusBar.diamondLabel.view.getContentDescription());
    }

    @Test
    public void takingAStageRewardAddsItAndShowsItTaken() throws Exception {
        click(R.id.arrow_r);
        click(R.id.workButton);
        assertTrue(shown(R.id.itemPanel));
        assertEquals("300", text(R.id.giftCountText));
        // Cleared so the await below can see it become true again when the stages reload after the
        // reward.
        view.keepSelection = false;
        click(R.id.confirmButton);
        // 5000 coins plus the 300 gold reward.
        assertEquals(5300, player().getCoin());
        // the stages load anew: the reward shows as taken
        assertTrue(await(() -> view.keepSelection && shown(R.id.detailPanel) && !shown(R.id.workPanel) && !shown(R.id.itemPanel)));
        // stage 5's avatar goes into the bag as its gift shows
        for (int i = 0; i < 3; i++) {
            // Three steps from stage 2 reach stage 5 and its avatar gift.
            click(R.id.arrow_r);
        }
        click(R.id.shopButton);
        assertTrue(shown(R.id.giftPanel));
        assertEquals("公主盘发", text(R.id.avatarName));
        // The avatar is already in the bag while the gift panel shows, before any button is
        // pressed.
        assertTrue(player().equipments.contains(EquipmentGroup.EquipmentGroup_Clothes, (short) 1106));
        click(R.id.avatarCancelButton);
        assertTrue(await(() -> shown(R.id.detailPanel) && !shown(R.id.shopPanel) && !shown(R.id.giftPanel)));
        // the gift, taken now, shows again and its 去商店 leaves for the shop
        click(R.id.shopButton);
        click(R.id.avatarOkButton);
        assertTrue(await(() -> activity.findEngineView(AvatarShopView.class) != null && stadium() == null));
    }

    @Test
    public void aMissingSongPackageDownloadsAfterTheConfirm() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three steps from stage 1 reach stage 4, whose song 3 is not downloaded.
            click(R.id.arrow_r);
        }
        assertTrue(shown(R.id.emptyPanel) && !shown(R.id.slidePanel));
        assertEquals("20", text(R.id.loveText));
        click(R.id.btn_stadium_challenge_page_downloadres);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> shown(R.id.slidePanel) && !shown(R.id.emptyPanel)));
        // The download leaves the song package folder under the song path.
        assertTrue(new File(GamePaths.getSongPath(), "SummerNight").exists());
    }

    @Test
    public void backAndRankingLeaveTheStadium() throws Exception {
        click(R.id.btn_uistadium_lastui);
        assertNull(stadium());
        assertTrue(await(this::mainShown));
        open();
        click(R.id.rank_image);
        assertNull(stadium());
        assertTrue(Launch.find(activity.contentView.rootView, TopMainView.class) != null);
    }

    @Test
    public void duringTheTutorialOnlyTheGuidedClickGoesThrough() throws Exception {
        click(R.id.btn_uistadium_lastui);
        // Clearing the finished flag and the dance data makes the next open start the tutorial.
        player().tutorialFinished = false;
        GameDataManager.getInstance().getDanceData().reset();
        open();
        // the guide points at the first song
        click(R.id.btn_uistadium_lastui);
        assertTrue(view == stadium());
        // Tapping the second song is ignored too; the selection stays at 0 until the guided song
        // is tapped.
        view.stageGrid.performItemClick(null, 1, 1);
        assertEquals(0, view.songAdapter.getSelectedPosition());
        view.stageGrid.performItemClick(null, 0, 0);
        assertTrue(await(() -> GuideManager.getInstance().isCurrent(ClickIdType.TutorialTag_awesomeSel1)));
        // then at Easy: the tutorial's concert is prepared on the stage
        click(R.id.easyButton);
        assertNull(stadium());
        // The tutorial's Easy goes to a ConcertPrepareView on the stage instead of straight to
        // Unity.
        assertTrue(Launch.find(activity.stage.container, ConcertPrepareView.class) != null);
    }
}
