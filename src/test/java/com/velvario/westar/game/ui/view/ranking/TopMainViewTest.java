/*
 * Tests the ranking screen end to end under Robolectric, reading its fields and adapters directly.
 * Each test signs in, opens the ranking from the main screen, and then taps tabs, radio buttons,
 * grid items, rows, the back button and dialogs. Loads run off the UI thread, so every check that
 * depends on one polls through await until the expected rows appear. setUp starts a test only
 * after the first friends ranking is shown and after no thread is inside a RankingLoader. Without
 * that second wait, a load started by setUp could land on top of a ranking that a test has just
 * asked for.
 */
package com.velvario.westar.game.ui.view.ranking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ranking screen as the player meets it: signed in as "xiaoxing" (小星, a girl, lover of
 * 阿杰), the main screen's ranking button opens it. The game server stand-in knows 阿杰 and 小雨
 * (friends) and 大卫; song 1: 大卫 15000, 阿杰 9900, 小星 8500, 小雨 6000; song 2: 小星 12000,
 * 大卫 9800; charm 880, 520, 340, 150; love 700, 410, 300, 90.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TopMainViewTest {

    private WeStarActivity activity;

    /**
     * Assigned inside the await lambda in setUp. A lambda cannot assign a local variable, so the
     * found screen is kept in a field.
     */
    private TopMainView view;

    @Before
    public void setUp() throws Exception {
        activity = Launch.signIn("xiaoxing");
        activity.findViewById(R.id.rankingUIViewMainFuctionButton).performClick();
        // await calls ranking() until the screen has been added to the content root. The
        // assignment inside the condition leaves view holding that instance.
        assertTrue(await(() -> (view = ranking()) != null));
        // the first song's ranking among the friends is in before anything is tapped
        assertTrue(names(view.scoreList), await(() -> shows(view.scoreList, "阿杰", "小星", "小雨")));
        // the screen never stops a load it started, so a test begins once none is left running
        assertTrue(await(TopMainViewTest::noLoaderRunning));
    }

    /**
     * Walks the stack of every live thread and returns false at the first frame whose class name
     * ends in "RankingLoader". A nested class such as Outer$RankingLoader also matches. The result
     * is a snapshot, so a load that starts just after true is returned is not seen.
     */
    private static boolean noLoaderRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("RankingLoader")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Used only as an assertion message. It joins the row names with a trailing comma after each
     * one, e.g. "A,B,C,", and an empty list gives "".
     */
    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item must be a RankingEntry; any other type throws ClassCastException.
            out.append(((RankingEntry) list.getAdapter().getItem(i)).name).append(',');
        }
        return out.toString();
    }

    @After
    public void tearDown() {
        Launch.stop();
    }

    /** Launch.waitFor for up to 30 s: the machine may be busy. */
    private static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The || stops at the first waitFor that returns true, so await is false only after three
        // waitFor calls have all failed.
        return Launch.waitFor(condition) || Launch.waitFor(condition) || Launch.waitFor(condition);
    }

    /**
     * Searches only the direct children of the content root. It returns null once the screen has
     * been removed, which the back test relies on.
     */
    private TopMainView ranking() {
        ViewGroup content = activity.contentView.rootView;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TopMainView) {
                return (TopMainView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The names and values of the rows of the list once they are these names. */
    private boolean shows(ListView list, String... names) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((RankingEntry) list.getAdapter().getItem(i)).name);
        }
        return shown.equals(Arrays.asList(names));
    }

    /**
     * Measures and lays out the list at exactly 600 by 600 pixels so that row views exist before
     * getChildAt is called. position is a child index, so it only reaches rows that fit in those
     * 600 pixels; a row beyond them gives null.
     */
    private View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        return list.getChildAt(position);
    }

    /**
     * Checks the radio button at the given child index of radioGroup1. The tests use index 0 to
     * widen the score list from friends to all players, and to switch the lovers tab from the week
     * song to total love.
     */
    private void check(int radio) {
        RadioGroup group = (RadioGroup) view.findViewById(R.id.radioGroup1);
        group.check(group.getChildAt(radio).getId());
    }

    @Test
    public void opensOnTheFriendsBestScoresOfTheFirstSong() throws Exception {
        // The player's own best on song 1 is shown even though she is second among friends (9900,
        // 8500, 6000).
        assertEquals("8500", view.highScoreText.getText().toString());
        assertEquals(0, view.songAdapter.selectedIndex);
        assertEquals(3, view.songAdapter.getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rightLayout1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rightloveLayout1).getVisibility());
        // the week song's cover (song 1 for this player) comes in through the image loader
        assertTrue(await(() -> view.weekSongImage.getDrawable() != null));
        // friends carry no add button
        assertEquals(View.INVISIBLE, row(view.scoreList, 0).findViewById(R.id.imgvw_top_score_item_addfriend).getVisibility());
    }

    @Test
    public void allPlayersAndAnotherSong() throws Exception {
        check(0);
        assertTrue(names(view.scoreList), await(() -> shows(view.scoreList, "大卫", "阿杰", "小星", "小雨")));
        // Position and id 1 select the second song; no item view is passed.
        view.songGrid.performItemClick(null, 1, 1);
        // The order now follows song 2. The player leads with 12000, which also becomes the high
        // score checked next.
        assertTrue(await(() -> shows(view.scoreList, "小星", "大卫", "阿杰", "小雨")));
        assertEquals("12000", view.highScoreText.getText().toString());
        assertEquals(1, view.songAdapter.selectedIndex);
    }

    @Test
    public void charmTabByTheChosenSex() throws Exception {
        view.findViewById(R.id.lay_top_charm).performClick();
        // the player's own sex first, among the friends
        assertEquals(PersonSex.PersonSex_Girl, view.selectedSex);
        // Among the friends, only the girls are listed.
        assertTrue(await(() -> shows(view.scoreList, "小星", "小雨")));
        assertEquals(View.VISIBLE, view.findViewById(R.id.sex_lay).getVisibility());
        view.findViewById(R.id.ima_boy).performClick();
        assertTrue(await(() -> shows(view.scoreList, "阿杰")));
        // Index 0 keeps the boy filter and widens the list to all players, which adds a
        // non-friend.
        check(0);
        assertTrue(await(() -> shows(view.scoreList, "大卫", "阿杰")));
    }

    @Test
    public void loversTabWeekSongThenAllLovers() throws Exception {
        view.findViewById(R.id.lay_top_lover).performClick();
        // the lovers on the week's song (best score with love added), with the week song panel
        assertTrue(await(() -> shows(view.loveList, "大卫", "阿杰", "小星", "小雨")));
        assertEquals(View.VISIBLE, view.findViewById(R.id.linear_week_song).getVisibility());
        assertEquals(View.GONE, view.loveValueText.getVisibility());
        // Index 1 is the second row. Its partnerId and partnerName give the other half of the
        // couple, here the signed-in player.
        RankingEntry jie = view.loveAdapter.getEntry(1);
        assertEquals(10001, jie.partnerId);
        assertEquals("小星", jie.partnerName);
        check(0);
        // the player's own love, once the ranking by love is in
        assertTrue(await(() -> "300".equals(view.loveValueText.getText().toString())));
        assertTrue(shows(view.loveList, "大卫", "阿杰", "小星", "小雨"));
        assertEquals(View.GONE, view.findViewById(R.id.linear_week_song).getVisibility());
        // A lovers row joins both partners' names with " ♥ ".
        assertTrue(((TextView) row(view.loveList, 0).findViewById(R.id.txtvw_top_love_item_names)).getText().toString()
                .contains("大卫 ♥ 小雨"));
    }

    @Test
    public void tappingARowShowsThatPlayersAvatarOrTheCouple() throws Exception {
        check(0);
        assertTrue(await(() -> shows(view.scoreList, "大卫", "阿杰", "小星", "小雨")));
        // The laid-out row is passed as the clicked view, at position and id 0.
        view.scoreList.performItemClick(row(view.scoreList, 0), 0, 0);
        assertTrue(await(() -> view.leftModel != null && "大卫".equals(view.leftModel.name)));
        assertTrue(view.scoreText.getText().toString().startsWith("大卫"));
        view.findViewById(R.id.lay_top_lover).performClick();
        assertTrue(await(() -> shows(view.loveList, "大卫", "阿杰", "小星", "小雨")));
        view.loveList.performItemClick(row(view.loveList, 0), 0, 0);
        // On the lovers tab one row fills both models: left for the row's player and right for the
        // partner.
        assertTrue(await(() -> view.rightModel != null && "小雨".equals(view.rightModel.name)
                && "大卫".equals(view.leftModel.name)));
        assertEquals("大卫 ♥ 小雨", view.leftNameText.getText().toString());
    }

    @Test
    public void addingAFriendAsksFirstThenSendsTheRequest() throws Exception {
        check(0);
        assertTrue(await(() -> shows(view.scoreList, "大卫", "阿杰", "小星", "小雨")));
        View add = row(view.scoreList, 0).findViewById(R.id.imgvw_top_score_item_addfriend);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The entry is kept before the tap so that the later friendState check reads the same
        // object the adapter handed out.
        com.velvario.westar.game.model.data.ranking.RankingEntry asked = view.scoreAdapter.getEntry(0);
        add.performClick();
        // The tap opens a confirm dialog first; getLatestDialog returns the dialog shown most
        // recently.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> add.getVisibility() == View.INVISIBLE));
        assertEquals(1, asked.friendState);
        // Waits for a newer dialog than the confirm, which is the result dialog whose text is
        // checked next.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != ask));
        assertTrue(Launch.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("好友请求已发送"));
    }

    @Test
    public void backClosesTheRankingAndShowsTheMainScreen() throws Exception {
        view.lastUiButton.performClick();
        assertTrue(await(() -> ranking() == null && activity.findViewById(R.id.layout_uimain_control) != null
                && activity.findViewById(R.id.layout_uimain_control).isShown()));
        // Closing the screen also clears its model cache.
        assertNull(view.modelCache);
    }

    @Test
    public void aRankingThatCannotLoadSaysSo() throws Exception {
        // The server is stopped before the tap so that the charm load fails.
        Launch.gameServer().stop();
        view.findViewById(R.id.lay_top_charm).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null
                && Launch.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络连接失败")));
        // the last ranking stays
        assertTrue(shows(view.scoreList, "阿杰", "小星", "小雨"));
    }

    @Test
    public void ownRowHasNoAddButton() throws Exception {
        // Row 1 is the player's own row, second among friends on song 1 with 8500 behind 9900.
        View own = row(view.scoreList, 1);
        assertEquals(View.INVISIBLE, own.findViewById(R.id.imgvw_top_score_item_addfriend).getVisibility());
    }

    @Test
    public void aSidewaysDragTurnsTheAvatar() throws Exception {
        // All events share the time t, so only their positions drive the turn.
        long t = android.os.SystemClock.uptimeMillis();
        // below the song row and left of the list; the upward part of the last move does not turn
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
        // The x steps are 130−100 = 30, then 160−130 = 30, then 161−160 = 1 with y rising 97. The
        // check expects 60, the sum of the first two steps.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 130, 302, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 160, 303, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 161, 400, 0));
        View root = activity.getWindow().getDecorView();
        // Launch.describe renders the view tree as text; it is also the failure message.
        assertTrue(Launch.describe(root), await(() -> Launch.describe(root).contains("turned 60")));
    }
}
