/*
 * Shared base for the lovers room tests, run under Robolectric on a landscape 800x480 mdpi screen.
 * Before each test it signs in, opens the room, closes its help and waits for the room's counters;
 * after each test it closes the room and stops the Launch harness. Subclasses reach the room
 * through room(), which looks the room up on every call rather than keeping it, so a reopened room
 * is found anew. The static helpers click views by their text, read the alert that is showing, and
 * turn a wait that times out into a test failure.
 */
package com.velvario.westar.game.ui.view.dance;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.widget.UIViewPersonTitle;
import com.velvario.westar.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lovers room as the player reaches it: "xiaoxing" (小星, level 5) signs in, taps the lovers
 * room building and closes the room's help; after the test the room closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class LoversRoomCase {

    /**
     * Set anew by openRoom before each test; every lookup of the room and its dialogs starts from
     * it.
     */
    WeStarActivity activity;

    @Before
    public void openRoom() throws Exception {
        activity = Launch.signIn("xiaoxing");
        Launch.tapBuilding(activity, ClickIdType.Building_Id_build108);
        // The room's help view comes up over the room; it is waited for and closed so the tests
        // reach the room beneath it.
        waitUntil(() -> Launch.find(activity.dialogView.rootView, LoversHelpView.class) != null);
        Launch.find(activity.dialogView.rootView, LoversHelpView.class).findViewById(R.id.dialog_close).performClick();
        // The random counter reading 5 marks the room as loaded; a test's own steps start only
        // after that.
        waitUntil(() -> "5".equals(((TextView) room().findViewById(R.id.randomTextView)).getText().toString()));
    }

    @After
    public void stop() {
        // The finally keeps Launch.stop running even when closing the room or prepareLeave throws,
        // so one failing test does not leave the harness up for the next.
        try {
            // A test may already have left the room, so closing is skipped when it is gone.
            if (room() != null) {
                LoversRoomView.closeRoom(room());
            }
            activity.mainController.prepareLeave();
        } finally {
            Launch.stop();
        }
    }

    LoversRoomView room() {
        return Launch.find(activity.contentView.rootView, LoversRoomView.class);
    }

    /** A random search: the game server finds 大卫. */
    void matchRandom() throws Exception {
        room().findViewById(R.id.randomSearch).performClick();
        waitUntil(() -> "大卫".equals(((UIViewPersonTitle) room().findViewById(R.id.roomiePersonTitle)).getNameView().getText().toString())
                && ((ViewFlipper) room().findViewById(R.id.roomieViewFlipper)).getDisplayedChild() == RoomiePage.MATCHEND.getIndex());
    }

    /**
     * Depth-first walk that clicks every TextView whose whole text equals the given text, not just
     * the first one found; partial matches are not clicked, so "加分卡" and "✓ 加分卡" are told apart.
     */
    static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no alert has been made or the latest one is no longer showing, so a wait
        // on a message cannot pass on a dismissed dialog.
        return alert == null || !alert.isShowing() ? null : shadowOf(alert).getMessage().toString();
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        // Launch.waitFor reports whether the condition came true, and a false result fails the
        // test here instead of letting it run on.
        assertTrue(Launch.waitFor(condition));
    }
}
