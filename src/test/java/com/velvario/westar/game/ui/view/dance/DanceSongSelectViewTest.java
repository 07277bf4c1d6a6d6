package com.velvario.westar.game.ui.view.dance;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.data.dance.DanceController;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.ui.view.dance.adapter.StageListAdapter;
import com.velvario.westar.uc.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lovers room's song select as the player reaches it: "xiaoxing" (level 5, best on 星光 a B
 * at normal with 8500, on 心跳 an A at hard with 12000) is matched with 大卫 in the lovers room
 * and leads it; 夏夜 needs level 10. The player owns the cards 3001-3004, not 3005.
 */
public class DanceSongSelectViewTest extends LoversRoomCase {

    @Before
    public void match() throws Exception {
        matchRandom();
    }

    @Test
    public void theMasterChoosesASongAndAStageALockedSongShowsItsTip() throws Exception {
        DanceSongSelectView select = chooseAsMaster();
        GridView grid = select.findViewById(R.id.selectGridView);
        grid.performItemClick(null, 1, 1);
        select.findViewById(R.id.changeSongAndStage).performClick();
        assertTrue(grid.getAdapter() instanceof StageListAdapter);
        grid.performItemClick(null, 2, 2);
        assertEquals(2, DanceController.getInstance().getSongId());
        assertEquals(3, DanceController.getInstance().getStageId());
        // the grid is back on the songs: 夏夜 is locked
        grid.performItemClick(null, 2, 2);
        waitUntil(() -> "这首歌曲还没有解锁".equals(alertMessage()));
        assertEquals(2, DanceController.getInstance().getSongId());
    }

    @Test
    public void theSongPanelShowsEachDifficultysGradeAndTheMaxScoreAndTheChosenDifficulty() throws Exception {
        DanceSongSelectView select = chooseAsMaster();
        // 星光 comes chosen
        assertEquals(View.GONE, select.findViewById(R.id.songEasyScoreImageView).getVisibility());
        assertEquals(R.drawable.maingame_colorlv_b01, background(select, R.id.songNormalScoreImageView));
        assertEquals("8500", text(select, R.id.songMaxScoreTextView));
        ((GridView) select.findViewById(R.id.selectGridView)).performItemClick(null, 1, 1);
        assertEquals(View.GONE, select.findViewById(R.id.songNormalScoreImageView).getVisibility());
        assertEquals(R.drawable.maingame_colorlv_a01, background(select, R.id.songHardScoreImageView));
        assertEquals("12000", text(select, R.id.songMaxScoreTextView));
        assertTrue(flashes(select, R.id.loversSongDiffEasy));
        select.findViewById(R.id.loversSongDiffHard).performClick();
        assertFalse(flashes(select, R.id.loversSongDiffEasy));
        assertTrue(flashes(select, R.id.loversSongDiffHard));
    }

    @Test
    public void nextSendsTheChoiceAndShowsTheItems() throws Exception {
        DanceSongSelectView select = itemsPage();
        assertEquals(DanceStatus.ChoiceSongOver, LoversManager.getInstance().getRoomState().getSelfDanceStatus());
        assertTrue(Launch.describe(select.findViewById(R.id.actionHorizontalScrollView)).contains("加分卡"));
        // 大卫 takes the song and gets ready to dance
        waitUntil(() -> String.join("\n", room().chatMessages).contains("大卫准备跳舞"));
    }

    @Test
    public void upToThreeOwnedItemsAndTheirCostTotals() throws Exception {
        DanceSongSelectView select = itemsPage();
        // an item put back leaves its slot blank and no cost
        clickText(select.findViewById(R.id.actionHorizontalScrollView), "加分卡");
        waitUntil(() -> flashes(select, R.id.selectTools1));
        clickText(select.findViewById(R.id.actionHorizontalScrollView), "✓ 加分卡");
        assertFalse(flashes(select, R.id.selectTools1));
        assertEquals("0", text(select, R.id.toolsDimMoneyValue));
        for (String item : new String[] {"完美卡", "加分卡", "护盾卡", "狂热卡"}) {
            clickText(select.findViewById(R.id.actionHorizontalScrollView), item);
        }
        assertEquals("5", text(select, R.id.toolsMoneyValue));
        assertEquals("150", text(select, R.id.toolsDimMoneyValue));
        clickText(select.findViewById(R.id.actionHorizontalScrollView), "星星卡");
        waitUntil(() -> "最多只能选择3个道具".equals(alertMessage()));
        clickText(select.findViewById(R.id.actionHorizontalScrollView), "✓ 加分卡");
        assertEquals("50", text(select, R.id.toolsDimMoneyValue));
        waitUntil(() -> ((ImageView) select.findViewById(R.id.selectTools2)).getDrawable() != null);
        // the list shown anew (as the song's choice taken shows it) keeps both marks
        select.updateSelectedItems();
        waitUntil(() -> Launch.describe(select.findViewById(R.id.actionHorizontalScrollView)).contains("✓ 护盾卡"));
    }

    @Test
    public void theTenantGoesStraightToTheItemsWithTheMastersSongAndStage() throws Exception {
        // the player led once and went back from the song select
        chooseAsMaster().findViewById(R.id.prevImageButton).performClick();
        waitUntil(() -> select() == null);
        activity.findViewById(R.id.changeMaster).performClick();
        waitUntil(() -> !LoversManager.getInstance().isRoomMaster());
        activity.findViewById(R.id.actionRelativeLayout).performClick();
        // 大卫 leads: its best song, 星光, on its stage, the park
        waitUntil(() -> select() != null);
        assertEquals(1, select().viewFlipper.getDisplayedChild());
        assertEquals("8500", text(select(), R.id.songMaxScoreTextView));
        select().findViewById(R.id.nextImageButton).performClick();
        waitUntil(() -> unityLine().contains("lovers dance: song 1, stage 2 (stage_park), difficulty 0, items [0, 0, 0]"));
    }

    @Test
    public void theCountdownsEndTheChoiceAndStartTheDanceWithTheItems() throws Exception {
        DanceSongSelectView select = chooseAsMaster();
        waitUntil(() -> text(select, R.id.countDownTextView).equals(" 30"));
        // the song page's time runs out: the choice goes as Next sends it, and 大卫 takes it
        select.countdown = 0;
        waitUntil(() -> text(select, R.id.countDownTextView).equals(" 15"));
        waitUntil(() -> String.join("\n", room().chatMessages).contains("大卫准备跳舞"));
        clickText(select.findViewById(R.id.actionHorizontalScrollView), "护盾卡");
        select.countdown = 0;
        // the dance starts with 星光 on the street, the card's effect, and both are ready: it begins
        waitUntil(() -> unityLine().contains("lovers dance: song 1, stage 1 (stage_street), difficulty 0, items [3002, 0, 0]"));
        waitUntil(() -> select() == null);
        assertEquals(DanceStatus.dancing, LoversManager.getInstance().getRoomState().getSelfDanceStatus());
    }

    // ---- helpers

    /** The master presses the room's action button to choose the song. */
    private DanceSongSelectView chooseAsMaster() throws Exception {
        activity.findViewById(R.id.actionRelativeLayout).performClick();
        waitUntil(() -> select() != null && select().viewFlipper.getDisplayedChild() == 0);
        return select();
    }

    private DanceSongSelectView itemsPage() throws Exception {
        DanceSongSelectView select = chooseAsMaster();
        select.findViewById(R.id.nextImageButton).performClick();
        waitUntil(() -> select.viewFlipper.getDisplayedChild() == 1);
        return select;
    }

    private DanceSongSelectView select() {
        return (DanceSongSelectView) activity.dialogView.rootView.findViewWithTag("jwt_select");
    }

    private String unityLine() {
        return Launch.describe(activity.unityPlayer);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int background(View view, int id) {
        return shadowOf(view.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Whether the difficulty's icon shows the flash of the chosen one (the others show no bitmap). */
    private static boolean flashes(View view, int id) {
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap() != null;
    }
}
