/*
 * Tests the IM profile page through the full app path. setUp starts the HTTP and game servers,
 * launches the game, confirms the sign-in dialog, taps the IM button and builds UIIMActivity from
 * the intent the game started. Tests edit fields, pick pictures through the popup menu and a
 * content URI registered with the shadow resolver, and check toasts, started intents and the
 * profile held by GameContext.GameSdk. Leaving edit mode saves, and toggleEdit waits for the
 * loading dialog, so a toast read right after it belongs to that save. Tests that stop the HTTP
 * server start it again so tearDown has one to stop.
 */
package com.velvario.westar.im.ui.view.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.ui.activity.UIIMActivity;
import com.velvario.westar.im.ui.activity.UIIMBrowsePictureActivity;
import com.velvario.westar.stub.HttpStandIn;
import com.velvario.westar.stub.server.GameServer;
import com.velvario.westar.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The IM profile page as the signed-in player "xiaoxing" meets it: signed in through the UC
 * sign-in, the main screen's IM button opens the IM activity with UserInfoView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoViewTest {

    private HttpStandIn http;

    private GameServer server;

    private WeStarActivity game;

    private UIIMActivity im;

    @Before
    public void setUp() throws Exception {
        http = Launch.startHttp();
        server = Launch.startGameServer();
        game = Launch.start().get();
        // The latest dialog at this point is the sign-in prompt; its positive button signs in.
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Launch.waitFor(() -> game.findViewById(R.id.layout_uimain_control) != null
                && game.findViewById(R.id.layout_uimain_control).isShown()));
        game.findViewById(R.id.imUIViewMainFuctionButton).performClick();
        // Robolectric records the started intent instead of launching it. The test pops it and
        // builds UIIMActivity from it, with setup running the activity up to resumed and visible.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(UIIMActivity.class.getName(), started.getComponent().getClassName());
        im = Robolectric.buildActivity(UIIMActivity.class, started).setup().get();
        // The hire panel showing marks the page as loaded.
        assertTrue(Launch.waitFor(() -> view(R.id.layout_uiim_info_unemploy).getVisibility() == View.VISIBLE));
    }

    @After
    public void tearDown() {
        server.stop();
        http.stop();
    }

    private <T extends View> T view(int id) {
        return im.findViewById(id);
    }

    private String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    private UserInfoView userInfoView() {
        // Reads the activity's "page" field, then that object's "userInfoView" field.
        // getDeclaredField finds only fields declared on the exact runtime class, and a missing
        // one becomes an AssertionError.
        return (UserInfoView) getField(getField(im, "page"), "userInfoView");
    }

    private static Object getField(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the edit toggle; leaving edit mode saves off the UI thread, under the loading dialog. */
    private void toggleEdit() throws InterruptedException {
        view(R.id.btn_uiim_share_right).performClick();
        // Polls the latest dialog; if no newer dialog has appeared, that is an earlier, dismissed
        // one and the wait ends at once.
        assertTrue(Launch.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Picks a 40×20 picture from the gallery through the picker's menu, as a player does. */
    private void pickPicture() throws Exception {
        // Menu item 1 is the gallery choice. Its GET_CONTENT intent is answered with a 40×20 PNG,
        // served from a URI made unique by nanoTime so that repeated picks in one test don't
        // collide.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        Intent pick = shadowOf(im).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/" + System.nanoTime());
        shadowOf(im.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(im).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private View cell(int position) {
        // The horizontal list's first child holds the cells.
        return ((ViewGroup) ((ViewGroup) view(R.id.horlistvw_uiim_main_home_info_sharepic)).getChildAt(0)).getChildAt(position);
    }

    @Test
    public void showsTheSignedInPlayersProfile() throws Exception {
        assertEquals("小星", text(R.id.txtvw_uiim_info_self_userid));
        assertEquals("小星", text(R.id.txtvw_uiim_main_title));
        assertEquals("Lv5", text(R.id.textvw_uiim_home_userinfo_level));
        assertEquals("女", text(R.id.textvw_uiim_home_userinfo_sex));
        assertEquals("阿杰", text(R.id.lovernames));
        assertEquals(GameContext.StringRes.getZodiacName1(), text(R.id.textvw_uiim_home_userinfo_constell));
        assertEquals(View.VISIBLE, view(R.id.btn_uiim_share_right).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_uiim_info_self).getVisibility());
        // UC offers no logout of its own
        assertEquals(View.GONE, view(R.id.btn_uiim_info_self_logout).getVisibility());
        View root = im.getWindow().getDecorView();
        // The text dump and the PNG under target are written for inspection; the NATIVE graphics
        // mode gives the PNG real pixels.
        System.out.println("---- IM profile ----\n" + Launch.describe(root) + "--------------------");
        Launch.savePng(root, "target/uiim_profile.png");
        // leaving the IM pages (back finishes them) goes to the main screen they came from
        im.finish();
        assertTrue(Launch.waitFor(() -> game.findViewById(R.id.layout_uimain_control) != null
                && game.findViewById(R.id.layout_uimain_control).isShown()));
    }

    @Test
    public void editModeSavesTheProfileThroughTheGameServer() throws Exception {
        // The first toggle enters edit mode and enables the fields.
        toggleEdit();
        assertTrue(view(R.id.textvw_uiim_home_userinfo_age).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.edit_btn_uiim_home_userinfo_head).getVisibility());
        ((android.widget.EditText) view(R.id.textvw_uiim_home_userinfo_age)).setText("21");
        ((android.widget.EditText) view(R.id.textvw_uiim_home_userinfo_signature)).setText("爱跳舞");
        toggleEdit();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.textvw_uiim_home_userinfo_age).isEnabled());
        assertEquals(View.GONE, view(R.id.edit_btn_uiim_home_userinfo_head).getVisibility());
        assertEquals(21, GameContext.GameSdk.getSDKApi().getPersional().getAge());
        assertEquals("爱跳舞", GameContext.GameSdk.getSDKApi().getPersional().getSign());
    }

    @Test
    public void savingWaitsForTheServerOffTheUiThread() throws Exception {
        toggleEdit();
        // Clicked directly rather than through toggleEdit, so the save is still running. No toast
        // is shown right after the click, which shows that the save does not finish on the UI
        // thread.
        view(R.id.btn_uiim_share_right).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(Launch.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aHeadThatFailsToUploadFailsTheSave() throws Exception {
        toggleEdit();
        view(R.id.edit_btn_uiim_home_userinfo_head).performClick();
        pickPicture();
        // Stopped after the pick, so the upload that happens during the save fails and the whole
        // save fails with it.
        http.stop();
        toggleEdit();
        assertEquals("操作失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        http = Launch.startHttp();
    }

    @Test
    public void anAgeOutsideTheByteRangeKeepsThePreviousAge() throws Exception {
        toggleEdit();
        ((android.widget.EditText) view(R.id.textvw_uiim_home_userinfo_age)).setText("130");
        toggleEdit();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameContext.GameSdk.getSDKApi().getPersional().getAge());
    }

    @Test
    public void aSaveWithoutTheGameServerShowsTheFailure() throws Exception {
        server.stop();
        NetworkManager.getInstance().close();
        // Enter, then leave: the save runs with the game server down.
        toggleEdit();
        toggleEdit();
        assertEquals("操作失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zodiacPopupsStoreTheChosenSigns() throws Exception {
        UserInfoView page = userInfoView();
        toggleEdit();
        view(R.id.textvw_uiim_home_userinfo_constell).performClick();
        assertTrue(page.popup.isShowing());
        android.widget.ListView list = (android.widget.ListView) page.popup.getContentView()
                .findViewById(R.id.edit_dialog_uiim_home_pop_listview);
        assertEquals(12, list.getAdapter().getCount());
        // The stored zodiac is position + 1: position 4 gives 5, and position 0 of the second
        // picker gives 1.
        list.performItemClick(null, 4, 4);
        assertFalse(page.popup.isShowing());
        assertEquals(5, page.zodiac);
        assertEquals(GameContext.StringRes.getZodiacName5(), text(R.id.textvw_uiim_home_userinfo_constell));
        // The test reuses list, the ListView found under the first popup, for the second picker.
        view(R.id.textvw_uiim_home_userinfo_chzod).performClick();
        list.performItemClick(null, 0, 0);
        assertEquals(1, page.chineseZodiac);
        assertEquals(GameContext.StringRes.getChineseZodiacName1(), text(R.id.textvw_uiim_home_userinfo_chzod));
        toggleEdit();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, GameContext.GameSdk.getSDKApi().getPersional().getZodiac());
    }

    @Test
    public void aNewHeadIsCroppedUploadedAndSaved() throws Exception {
        toggleEdit();
        view(R.id.edit_btn_uiim_home_userinfo_head).performClick();
        pickPicture();
        BitmapDrawable head = (BitmapDrawable) userInfoView().friendPersonHead.getHeadView().getDrawable();
        // The 40×20 pick becomes a 20×20 head, a square on the shorter side.
        assertEquals(20, head.getBitmap().getWidth());
        assertEquals(20, head.getBitmap().getHeight());
        toggleEdit();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        String headUrl = GameContext.GameSdk.getSDKApi().getPersional().getHeadUrl();
        assertTrue(headUrl, headUrl.startsWith("http://127.0.0.1:19080/pictures/10001_3_"));
        HttpURLConnection served = (HttpURLConnection) new URL(headUrl).openConnection();
        // A 200 from the HTTP server shows that the uploaded head is actually served at the saved
        // URL.
        assertEquals(200, served.getResponseCode());
    }

    @Test
    public void sharedPicturesAreAddedViewedAndDeleted() throws Exception {
        UserInfoView page = userInfoView();
        toggleEdit();
        // In edit mode with no pictures there is one cell; after one upload there are two, so the
        // extra cell comes after the pictures.
        assertEquals(1, page.picAdapter.getCount());
        cell(0).performClick();
        pickPicture();
        assertTrue(Launch.waitFor(() -> page.picAdapter.getPictures().size() == 1));
        String url = page.picAdapter.getPictureUrl(0);
        assertTrue(url, url.startsWith("http://127.0.0.1:19080/pictures/10001_0_"));
        assertEquals(2, page.picAdapter.getCount());

        toggleEdit();
        // Outside edit mode, tapping a picture opens the browser on its URL.
        cell(0).performClick();
        Intent browse = shadowOf(im).getNextStartedActivity();
        assertEquals(UIIMBrowsePictureActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(url, browse.getStringExtra(UIIMBrowsePictureActivity.EXTRA_URL));

        toggleEdit();
        // In edit mode the same cell asks to delete, and the positive button confirms.
        cell(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Launch.waitFor(() -> page.picAdapter.getPictures().isEmpty()));
        assertEquals(0, GameContext.GameSdk.getSDKApi().getPersional().getPhotos().length);
    }

    @Test
    public void deletingAPictureTheServerDoesNotHoldShowsWhy() throws Exception {
        UserInfoView page = userInfoView();
        GameContext.GameSdk.getSDKApi().getPersional().setPhotos(new String[] {"http://127.0.0.1:19080/pictures/gone.png"});
        // Request code 9 with RESULT_OK reloads the pictures from the profile, which brings the
        // planted URL into the adapter.
        im.onActivityResult(9, Activity.RESULT_OK, null);
        assertTrue(Launch.waitFor(() -> page.picAdapter.getPictures().size() == 1));
        toggleEdit();
        cell(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Launch.waitFor(() -> "没有这张图片".equals(ShadowToast.getTextOfLatestToast())));
        // A refused delete keeps the picture in the list.
        assertEquals(1, page.picAdapter.getPictures().size());
    }

    @Test
    public void aFailedUploadAddsNoPicture() throws Exception {
        UserInfoView page = userInfoView();
        http.stop();
        toggleEdit();
        cell(0).performClick();
        pickPicture();
        assertTrue(Launch.waitFor(() -> "操作失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(page.picAdapter.getPictures().isEmpty());
        http = Launch.startHttp();
    }

    @Test
    public void theOwnHeadOpensInThePictureBrowser() {
        view(R.id.friendPersonHead).performClick();
        // The own head is opened for a result, with the profile's head URL as the extra.
        Intent browse = shadowOf(im).getNextStartedActivityForResult().intent;
        assertEquals(UIIMBrowsePictureActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(GameContext.GameSdk.getSDKApi().getPersional().getHeadUrl(),
                browse.getStringExtra(UIIMBrowsePictureActivity.EXTRA_URL));
    }

    @Test
    public void studioButtonOpensTheStudioPage() {
        view(R.id.btn_uiim_info_self_mystudio).performClick();
        // The started intent is a chooser; the VIEW intent sits in its EXTRA_INTENT, and the title
        // in EXTRA_TITLE.
        Intent chooser = shadowOf(im).getNextStartedActivity();
        Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:19080/studio", page.getDataString());
        assertEquals("我的工作室", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void aHiredFriendWithTimeLeftButNoUserRecordLeavesThePanelAsItWas() throws Exception {
        UserInfoView page = userInfoView();
        // Gives the first team member one hour (3600000 ms) left.
        GameDataManager.getInstance().getPlayerState().team.getMembers().get(0).expireTime =
                System.currentTimeMillis() + 3600000L;
        // Runs the load on its own thread, waits at most 10 s for it, then checks that nothing
        // changed.
        Thread load = new Thread(() -> UserInfoView.loadEmployState(page));
        load.start();
        load.join(10000);
        assertFalse(page.needsRefresh);
        assertEquals(View.VISIBLE, view(R.id.layout_uiim_info_unemploy).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_uiim_info_employ).getVisibility());
    }

    @Test
    public void activityResultsOfRequestNineReloadOrReportFailure() throws Exception {
        UserInfoView page = userInfoView();
        GameContext.GameSdk.getSDKApi().getPersional().setPhotos(new String[] {"http://127.0.0.1:19080/pictures/a.png"});
        // CANCELED does nothing and OK reloads. RESULT_FIRST_USER shows the failure toast and
        // makes the root clickable again, which is why it is set unclickable first.
        im.onActivityResult(9, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        im.onActivityResult(9, Activity.RESULT_OK, null);
        assertTrue(Launch.waitFor(() -> page.picAdapter.getPictures().size() == 1));
        page.rootView.setClickable(false);
        im.onActivityResult(9, Activity.RESULT_FIRST_USER, null);
        assertEquals("操作失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(page.rootView.isClickable());
    }
}
