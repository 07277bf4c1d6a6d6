/*
 * Robolectric tests for OpeningView, the character-creation screen that an account without a role
 * reaches. setUp starts the HTTP and game servers through Launch, starts the activity, types an
 * account name made unique by System.nanoTime into the sign-in dialog, and waits for an
 * OpeningView on the content layer. Tests step through the ViewFlipper pages (welcome, nickname,
 * sex, zodiac and photo) with the click, touch, passWelcome and toZodiacPage helpers. They check
 * the views, the description of the Unity player, the uploaded head image and player data reloaded
 * from the server. tearDown stops both servers after each test.
 */
package com.velvario.westar.game.ui.view.opening;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.prepare.ConcertPrepareView;
import com.velvario.westar.game.ui.view.stadium.SongSelectView;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.stub.HttpStandIn;
import com.velvario.westar.stub.server.GameServer;
import com.velvario.westar.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static com.velvario.westar.Launch.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Character creation as a new player meets it: signed in through the UC sign-in with a new
 * account name, the player load reports no role and OpeningView shows on the content layer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OpeningViewTest {

    private HttpStandIn http;

    /**
     * One test replaces this with a fresh server after stopping it, so tearDown stops whichever
     * instance is current.
     */
    private GameServer server;

    private WeStarActivity activity;

    private OpeningView opening;

    @Before
    public void setUp() throws Exception {
        http = Launch.startHttp();
        server = Launch.startGameServer();
        activity = Launch.start().get();
        // The latest dialog after start is taken as the sign-in dialog; its first EditText
        // receives the account name.
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        // System.nanoTime gives a new account on every run, so the player load finds no role and
        // character creation opens.
        find(login.getWindow().getDecorView(), EditText.class).setText("new" + System.nanoTime());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Launch.waitFor(() -> opening() != null));
        opening = opening();
    }

    @After
    public void tearDown() {
        http.stop();
        server.stop();
    }

    private OpeningView opening() {
        ViewGroup content = activity.contentView.rootView;
        // Scans the whole layer rather than taking the last child; the result is null once the
        // view has been removed, which tests poll for.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof OpeningView) {
                return (OpeningView) content.getChildAt(i);
            }
        }
        return null;
    }

    private <T extends View> T view(int id) {
        // The generic return lets callers assign without a cast; a wrong type only fails where the
        // value is used.
        return opening.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int page() {
        // Index of the displayed flipper page: the tests step 0 welcome, 1 nickname, 2 sex, 3
        // zodiac.
        return ((ViewFlipper) view(R.id.openViewFlipper)).getDisplayedChild();
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch() {
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5,5), sent straight to the opening view rather than through the
        // window, act as the welcome's tap to go on.
        opening.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        opening.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Lets the welcome come in (its animations, the preview avatars) and touches to go on. */
    private void passWelcome() throws Exception {
        // One second of looper time lets the welcome's animations run; backPressed is then polled
        // until true before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Launch.waitFor(() -> opening.backPressed));
        touch();
    }

    /** From the nickname page with a typed name to the zodiac page. */
    private void toZodiacPage(boolean boy) throws Exception {
        passWelcome();
        ((EditText) view(R.id.nickNameEditText)).setText("星星");
        click(R.id.bt_uiopen_next);
        // Girl is already selected when the sex page opens, so only the boy case clicks.
        if (boy) {
            click(R.id.selectBoy);
        }
        click(R.id.bt_uiopen_next);
    }

    private String unityScene() {
        return Launch.describe(activity.unityPlayer);
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response body so an uploaded head image can be compared byte for
            // byte.
            return in.readAllBytes();
        }
    }

    @Test
    public void welcomeThenStepsGoForwardAndBack() throws Exception {
        assertEquals(activity.getString(R.string.MsgWelcom), text(R.id.textViewTipText));
        assertEquals(0, page());
        assertEquals(View.GONE, view(R.id.bt_uiopen_next).getVisibility());
        touch();
        // A touch before passWelcome must leave the flipper on page 0.
        assertEquals("a touch before the welcome is in stays", 0, page());

        passWelcome();
        assertEquals(GameContext.StringRes.getStateTextOverlay(), text(R.id.textvwState));
        assertEquals(1, page());
        ((EditText) view(R.id.nickNameEditText)).setText("星星");
        click(R.id.bt_uiopen_next);
        assertEquals(2, page());
        click(R.id.bt_uiopen_next);
        assertEquals(3, page());
        click(R.id.bt_uiopen_prev);
        assertEquals(2, page());
        click(R.id.bt_uiopen_prev);
        click(R.id.bt_uiopen_prev);
        // Two prev clicks from page 2 still stop at page 1, and the typed nickname survives the
        // round trip.
        assertEquals("back stops at the nickname", 1, page());
        assertEquals("星星", text(R.id.nickNameEditText));
    }

    @Test
    public void nicknameIsDrawnOrTypedAndABlankOneIsRefused() throws Exception {
        passWelcome();
        assertEquals(View.VISIBLE, view(R.id.randomNameButton).getVisibility());
        click(R.id.randomNameButton);
        String drawn = text(R.id.nickNameEditText);
        NameGenerator parts = new NameGenerator();
        // A drawn name is three characters taken in order from NameGenerator's first, middle and
        // last part arrays.
        assertTrue(drawn, drawn.length() == 3 && java.util.Arrays.asList(parts.firstParts).contains(drawn.substring(0, 1))
                && java.util.Arrays.asList(parts.middleParts).contains(drawn.substring(1, 2))
                && java.util.Arrays.asList(parts.lastParts).contains(drawn.substring(2)));

        ((EditText) view(R.id.nickNameEditText)).setText("   ");
        // A name of only spaces counts as blank: next shows the nickname error dialog and stays on
        // page 1.
        click(R.id.bt_uiopen_next);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(GameContext.StringRes.getNickNameErrorTitle(), shadowOf(refusal).getTitle().toString());
        assertEquals(GameContext.StringRes.getNickNameErrorMessage(), shadowOf(refusal).getMessage().toString());
        assertEquals(1, page());
    }

    @Test
    public void boyOrGirlSwitchesTheUnityPreview() throws Exception {
        passWelcome();
        ((EditText) view(R.id.nickNameEditText)).setText("星星");
        click(R.id.bt_uiopen_next);
        assertEquals(View.VISIBLE, view(R.id.selectGirlLight).getVisibility());
        // The selected sex shows in the Unity player's description, with the sex-select part while
        // page 2 is open.
        assertTrue(unityScene(), unityScene().contains("girl avatar shown, sex select"));

        click(R.id.selectBoy);
        assertEquals(View.VISIBLE, view(R.id.selectBoyLight).getVisibility());
        assertEquals(View.GONE, view(R.id.selectGirlLight).getVisibility());
        assertTrue(unityScene(), unityScene().contains("boy avatar shown, sex select"));

        click(R.id.bt_uiopen_next);
        // On the zodiac page the avatar line ends right after "shown", without the sex-select
        // part.
        assertTrue("the zodiac page hides the preview", unityScene().contains("boy avatar shown\n"));
    }

    @Test
    public void zodiacSignsArePickedFromThePopupList() throws Exception {
        toZodiacPage(false);
        assertEquals(GameContext.StringRes.getZodiacName1(), text(R.id.zodValue));
        ListView list = view(R.id.zodListView);

        click(R.id.zodValue);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One popup list serves both pickers; it holds twelve entries here, and picking position 4
        // sets the fifth zodiac name and hides the list.
        assertEquals(12, list.getAdapter().getCount());
        list.performItemClick(null, 4, 4);
        assertEquals(GameContext.StringRes.getZodiacName5(), text(R.id.zodValue));
        assertEquals(View.GONE, list.getVisibility());

        // The same list is refilled for the Chinese zodiac; picking from it leaves the zodiac
        // value untouched.
        click(R.id.chzodValue);
        assertEquals(GameContext.StringRes.getChineseZodiacName1(), list.getAdapter().getItem(0));
        list.performItemClick(null, 2, 2);
        assertEquals(GameContext.StringRes.getChineseZodiacName3(), text(R.id.chzodValue));
        assertEquals(GameContext.StringRes.getZodiacName5(), text(R.id.zodValue));
    }

    @Test
    public void aPickedPhotoIsUploadedAndItsAddressKept() throws Exception {
        toZodiacPage(false);
        click(R.id.userHeadIcon);
        // The head icon starts an ACTION_GET_CONTENT intent for result, and the test answers it
        // with a copy of a bundled png.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = File.createTempFile("photo", ".png");
        Files.copy(new File("src/main/assets/res/ui_head_boy01@2x.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked image must be kept in the cache as photo/head.jpg.
        File kept = new File(GamePaths.getCacheDir(), "photo/head.jpg");
        assertTrue(kept.isFile());

        click(R.id.bt_uiopen_next);
        assertTrue(Launch.waitFor(() -> opening() == null));
        String url = GameContext.GameSdk.getSDKApi().getPersional().getHeadUrl();
        // After finishing, the head URL the SDK reports must serve exactly the kept file's bytes.
        assertArrayEquals(Files.readAllBytes(kept.toPath()), download(url));
    }

    @Test
    public void finishSendsTheProfileBuildsAndCommitsTheRoleWithTheDefaultHead() throws Exception {
        toZodiacPage(true);
        click(R.id.bt_uiopen_next);
        // The view is first hidden, then removed from the content layer and left without a parent.
        assertTrue("the screen gives way to the loading overlay", Launch.waitFor(() -> opening.getVisibility() == View.GONE));
        assertTrue(Launch.waitFor(() -> opening() == null));
        assertNull(opening.getParent());

        String url = GameContext.GameSdk.getSDKApi().getPersional().getHeadUrl();
        // Without a picked photo, the uploaded head is the bundled boy head.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/cache/npc/ui_head_boy01@2x.png").toPath()), download(url));

        // signed in again, the player has the committed role and the default role's coins
        long uid = GameDataManager.getInstance().getPlayerState().getPerson().uid;
        // fetchFullPlayerData runs on its own thread with a SyncObject and is given up to 10 s;
        // the reloaded person must have a nonzero role, hair avatar 1101, boy sex and 1000 coins.
        SyncObject<Object> sync = new SyncObject<Object>();
        Thread load = new Thread(() -> GameDataManager.getInstance().fetchFullPlayerData(sync, uid));
        load.start();
        load.join(10000);
        Person loaded = GameDataManager.getInstance().getPlayerState().getPerson();
        assertTrue(sync.isSuccess());
        assertFalse(loaded.roleType == 0);
        assertEquals(1101, loaded.getAvatars().getAvatarId(AvatarType.Avatar_Type_Hair));
        assertEquals(PersonSex.PersonSex_Boy, loaded.sex);
        assertEquals(1000, GameDataManager.getInstance().getPlayerState().getCoin());
    }

    /** A tap where the view shows, on the whole screen. */
    private void tap(View view) throws Exception {
        int[] at = new int[2];
        // The window location plus 4 px on each axis puts the tap just inside the view's top-left
        // corner.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Dispatched through the decor view, so the whole window's touch routing decides which
            // view receives it.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 4, at[1] + 4, 0));
        }
        Launch.waitFor(() -> true);
    }

    @Test
    public void theNewPlayerIsLedThroughTheStadiumToTheTutorialConcert() throws Exception {
        toZodiacPage(false);
        click(R.id.bt_uiopen_next);
        // Finishing leads to the main screen, detected by its control layout existing.
        assertTrue(Launch.waitFor(() -> activity.findViewById(R.id.layout_uimain_control) != null));
        Launch.tapBuilding(activity, ClickIdType.Building_Id_build107);
        SongSelectView[] stadium = new SongSelectView[1];
        // The one-element array lets the lambda store the SongSelectView it finds; keepSelection
        // is polled as well.
        assertTrue(Launch.waitFor(() -> (stadium[0] = find(activity.contentView.rootView, SongSelectView.class)) != null && stadium[0].keepSelection));
        // the guide points at the first song, then at Easy
        stadium[0].stageGrid.performItemClick(null, 0, 0);
        Launch.waitFor(() -> true);
        tap(stadium[0].findViewById(R.id.easyButton));
        // the concert is prepared over the main screen; its OK hands the tutorial's concert on
        tap(find(find(activity.stage.container, ConcertPrepareView.class), Button.class));
        // The Unity description must name song 1, difficulty 0 and the tutorial.
        assertTrue(Launch.waitFor(() -> unityScene().contains("concert song 1, difficulty 0, tutorial")));
    }

    @Test
    public void aProfileTheServerCannotTakeBringsTheScreenBack() throws Exception {
        toZodiacPage(false);
        // With the server stopped the profile send fails: a network-error toast appears, the same
        // view instance becomes visible again and stays on page 3.
        server.stop();
        click(R.id.bt_uiopen_next);
        assertTrue(Launch.waitFor(() -> GameContext.StringRes.getNetworkErrorMessage().equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Launch.waitFor(() -> opening.getVisibility() == View.VISIBLE));
        assertEquals(3, page());
        assertTrue(opening() == opening);
        // A new server is started so tearDown has a running one to stop.
        server = Launch.startGameServer();
    }
}
