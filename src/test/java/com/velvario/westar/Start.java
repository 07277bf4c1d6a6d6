package com.velvario.westar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.opening.OpeningView;
import com.velvario.westar.stub.HttpStandIn;
import com.velvario.westar.stub.server.GameServer;
import com.velvario.westar.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): starts the stand-ins, opens WeStarActivity, signs in through the
 * UC sign-in as a player would, prints what the screen shows and saves it as target/westar.png.
 * With -Daccount=NAME it signs in with that UC account name; a name the game server does not
 * know is a new player, who gets character creation; an existing player gets the main screen.
 * With -Dbuilding=ID it then taps that building of the main scene (106 shop, 107 stadium, 108
 * lovers room); a new player first creates the character (named 新星).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        HttpStandIn http = Launch.startHttp();
        GameServer server = Launch.startGameServer();
        try {
            WeStarActivity activity = Launch.start().get();
            AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
            String account = System.getProperty("account");
            if (account != null) {
                Launch.find(login.getWindow().getDecorView(), EditText.class).setText(account);
            }
            System.out.println("UC sign-in shows: " + Launch.describe(login.getWindow().getDecorView()).replace('\n', ' '));
            login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            View root = activity.getWindow().getDecorView();
            Launch.waitFor(() -> Launch.describe(root).endsWith("UC\n"));
            System.out.println("signed in as " + GameContext.GameSdk.getSDKApi().getLoginUID());
            // the player loads and the sign-in screen gives way to the game
            Launch.waitFor(() -> GameDataManager.getInstance().getPlayerState() != null
                    && activity.communalPanel.rootView.getVisibility() == View.GONE);
            String building = System.getProperty("building");
            boolean newPlayer = GameDataManager.getInstance().getPlayerState().getPerson().roleType == 0;
            if (newPlayer) {
                System.out.println("a new player: character creation");
                Launch.waitFor(() -> opening(activity) != null);
                // the welcome comes in: its animations and the Unity preview avatars
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Launch.waitFor(() -> Launch.describe(root).contains(GameContext.StringRes.getStateTextOverlay()));
                if (building != null) {
                    // to go on to a building, the player creates the character: a touch, a name, next on each page
                    OpeningView opening = opening(activity);
                    long now = SystemClock.uptimeMillis();
                    opening.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
                    opening.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
                    ((EditText) opening.findViewById(R.id.nickNameEditText)).setText("新星");
                    for (int page = 0; page < 3; page++) {
                        opening.findViewById(R.id.bt_uiopen_next).performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
            }
            if (!newPlayer || building != null) {
                boolean main = Launch.waitFor(() -> activity.findViewById(R.id.layout_uimain_control) != null
                        && activity.findViewById(R.id.layout_uimain_control).isShown());
                System.out.println(main ? "main screen shows" : "no main screen");
                if (building != null) {
                    // a tap on the building with this label, as the player taps the scene
                    View tap = activity.unityPlayer.findViewWithTag(Integer.parseInt(building));
                    System.out.println("tap on " + ((TextView) tap).getText());
                    Launch.tapBuilding(activity, ClickIdType.valueOf("Building_Id_build" + building));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    // the screen loads off the UI thread: until what it shows stays the same for 3 s
                    String shown = "";
                    for (int same = 0; same < 6; Thread.sleep(500)) {
                        same = shown.equals(Launch.describe(root)) ? same + 1 : 0;
                        shown = Launch.describe(root);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    }
                }
            }
            System.out.println("---- screen ----\n" + Launch.describe(root) + "----------------");
            Launch.savePng(root, "target/westar.png");
            System.out.println("saved target/westar.png");
        } finally {
            server.stop();
            http.stop();
        }
    }

    private static OpeningView opening(WeStarActivity activity) {
        ViewGroup content = activity.contentView.rootView;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof OpeningView) {
                return (OpeningView) content.getChildAt(i);
            }
        }
        return null;
    }
}
