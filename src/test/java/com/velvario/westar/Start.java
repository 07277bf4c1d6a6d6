package com.velvario.westar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.stub.HttpStandIn;
import com.velvario.westar.stub.server.GameServer;
import com.velvario.westar.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (README): starts the stand-ins, opens WeStarActivity, signs in through the
 * UC sign-in as a player would, waits for the main screen, prints what the screen shows and saves it as target/westar.png.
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
            System.out.println("UC sign-in shows: " + Launch.describe(login.getWindow().getDecorView()).replace('\n', ' '));
            login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            View root = activity.getWindow().getDecorView();
            Launch.waitFor(() -> Launch.describe(root).endsWith("UC\n"));
            System.out.println("signed in as " + GameContext.GameSdk.getSDKApi().getLoginUID());
            boolean main = Launch.waitFor(() -> activity.findViewById(R.id.layout_uimain_control) != null
                    && activity.findViewById(R.id.layout_uimain_control).isShown());
            System.out.println(main ? "main screen shows" : "no main screen");
            System.out.println("---- screen ----\n" + Launch.describe(root) + "----------------");
            Launch.savePng(root, "target/westar.png");
            System.out.println("saved target/westar.png");
        } finally {
            server.stop();
            http.stop();
        }
    }
}
