package com.velvario.westar;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.service.GameService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts WeStarActivity the way the host does, and reads what its screen shows.
 */
public final class Launch {

    private Launch() {
    }

    /**
     * Robolectric creates no bound service by itself: the host's part is to hand bindService the
     * real GameService's binder.
     */
    public static ActivityController<WeStarActivity> start() {
        // one activity at a time, as on a device: the one started before takes no more Unity messages
        if (started != null) {
            com.velvario.westar.game.model.unity.UnityMsgReceiver.getInstance().removeOnUnityMsgListener(started);
        }
        Intent intent = new Intent();
        intent.setClassName("com.velvario.westar.uc", GameService.class.getName());
        GameService service = Robolectric.setupService(GameService.class);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GameService.class),
                new ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), GameService.class),
                service.onBind(intent));
        // as on a device, the media player plays a file that is there in the sound folder, and no other
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File sound = new File(com.velvario.westar.game.model.GamePaths.getResPath(), "sound");
            for (String name : sound.isDirectory() ? sound.list() : new String[0]) {
                if (source.equals(DataSource.toDataSource(new File(sound, name).getPath()))) {
                    return new ShadowMediaPlayer.MediaInfo(1000, 0);
                }
            }
            return null;
        });
        ActivityController<WeStarActivity> controller = Robolectric.buildActivity(WeStarActivity.class);
        controller.setup();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        started = controller.get();
        return controller;
    }

    private static WeStarActivity started;

    /**
     * Starts both stand-ins and WeStarActivity, signs in through the UC sign-in dialog with this
     * account and waits for the main screen (an existing player) or character creation.
     */
    public static WeStarActivity signIn(String account) throws Exception {
        startHttp();
        startGameServer();
        WeStarActivity activity = start().get();
        // the UC sign-in dialog shows once the SDK's start has posted it to the UI thread
        android.app.AlertDialog[] login = new android.app.AlertDialog[1];
        if (!waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && find((login[0] = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                        .getWindow().getDecorView(), android.widget.EditText.class) != null)) {
            throw new AssertionError("no sign-in dialog");
        }
        find(login[0].getWindow().getDecorView(), android.widget.EditText.class).setText(account);
        login[0].getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        if (!waitFor(() -> GameDataManager.getInstance().getPlayerState() != null
                && activity.communalPanel.rootView.getVisibility() == View.GONE)) {
            throw new AssertionError("no player after the sign-in");
        }
        // the main screen is built after the player loads: it is looked for anew each time
        if (GameDataManager.getInstance().getPlayerState().getPerson().roleType != 0 && !waitFor(() -> {
            View main = activity.findViewById(com.velvario.westar.uc.R.id.layout_uimain_control);
            return main != null && main.isShown();
        })) {
            throw new AssertionError("no main screen after the sign-in");
        }
        return activity;
    }

    /** The game server stand-in that signIn started. */
    public static com.velvario.westar.stub.server.GameServer gameServer() {
        return gameServer;
    }

    /** Stops the stand-ins that signIn started. */
    public static void stop() {
        if (gameServer != null) {
            gameServer.stop();
        }
        if (http != null) {
            http.stop();
        }
    }

    /** Taps a building of the main scene, as shown by the Unity stand-in, with a touch on the screen. */
    public static void tapBuilding(WeStarActivity activity, ClickIdType building) {
        int[] at = new int[2];
        activity.unityPlayer.findViewWithTag(building.value()).getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + 4, at[1] + 4, 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first view of this class in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A setting of assets/config.properties. */
    public static String setting(String name) throws IOException {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/config.properties")) {
            settings.load(in);
        }
        return settings.getProperty(name);
    }

    /** Starts the HTTP stand-in on the port its setting names. */
    public static com.velvario.westar.stub.HttpStandIn startHttp() throws IOException {
        if (http != null) {
            http.stop();
        }
        http = com.velvario.westar.stub.HttpStandIn.start(URI.create(setting("uc.sidinfo.url")).getPort());
        return http;
    }

    /** The stand-ins started last: a test that failed before stopping its own leaves no port taken. */
    private static com.velvario.westar.stub.HttpStandIn http;

    private static com.velvario.westar.stub.server.GameServer gameServer;

    /** Starts the game server stand-in on the port its setting names. */
    public static com.velvario.westar.stub.server.GameServer startGameServer() throws IOException {
        String address = setting("game.server");
        if (gameServer != null) {
            gameServer.stop();
        }
        gameServer = com.velvario.westar.stub.server.GameServer.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
        return gameServer;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts of the visible views, in tree order. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    public static void savePng(View root, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
