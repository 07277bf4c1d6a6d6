/*
 * Starts WeStarActivity under Robolectric before each test and checks how it routes input to the
 * engine views it hosts: Unity string and byte messages, activity results, broadcast messages, and
 * lookups by view class. RecordingView logs each kind of delivery as a prefixed string, so a test
 * compares the log with exactly what should have arrived and nothing more. Views created with a
 * null parent are the ones that the content-tree broadcast reaches, while the map view's root
 * takes byte messages.
 */
package com.velvario.westar.game.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;

import com.velvario.westar.Launch;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.unity.UnityMsgReceiver;
import com.velvario.westar.sdk.activity.IActivityListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeStarActivityTest {

    /** A screen that records what reaches it. */
    public static class RecordingView extends BaseView {
        /**
         * Each entry starts with the kind of delivery, so a message that arrives through the wrong
         * handler fails the equality asserts.
         */
        final List<String> seen = new ArrayList<String>();

        public RecordingView(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void onEvent(String event, String... args) {
            // Arrays.toString renders the arguments in brackets, so the Unity event in the content
            // test is logged as event onAvataLoaded[7].
            seen.add("event " + event + Arrays.toString(args));
        }

        @Override
        public void handleUnityMessage(String msg, byte[] data) {
            seen.add("bytes " + msg + Arrays.toString(data));
        }

        @Override
        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            seen.add("result " + requestCode + "/" + resultCode);
        }

        @Override
        public void handleMessage(Object... params) {
            seen.add("message " + Arrays.toString(params));
        }
    }

    /**
     * A subclass lets findEngineView by class pick this view apart from its RecordingView parent,
     * while it inherits the same recording.
     */
    public static class OtherView extends RecordingView {
        public OtherView(ViewGroup parent) {
            super(parent);
        }
    }

    private WeStarActivity activity;

    @Before
    public void setUp() {
        // Each test gets a freshly started activity from Launch.
        activity = Launch.start().get();
    }

    @Test
    public void startsBindsTheServiceAndRegistersTheOverlay() {
        // The activity publishes itself in the static instance field, binds the game service whose
        // view registry holds the communal panel under OverlayView, and puts the Unity player
        // first in its layout.
        assertSame(activity, WeStarActivity.instance);
        assertNotNull(activity.gameService);
        assertSame(activity.communalPanel, activity.gameService.viewManager.registry.get("OverlayView"));
        assertTrue(activity.unityLayout.getChildAt(0) instanceof GameUnityPlayer);
    }

    @Test
    public void unityMessageReachesTheViewInTheContentTree() {
        RecordingView view = new RecordingView(null);
        view.show(false);
        // A string message reaches the view's onEvent with the string as its one argument.
        UnityMsgReceiver.receive("onAvataLoaded", "7");
        assertEquals(Arrays.asList("event onAvataLoaded[7]"), view.seen);
    }

    @Test
    public void unityBytesReachTheViewInTheMapTree() {
        RecordingView view = new RecordingView(activity.mapView.rootView);
        view.show(false);
        // A byte message reaches handleUnityMessage of a shown view whose parent is the map root.
        UnityMsgReceiver.receiveBytes("mapData", new byte[] {1, 2});
        assertEquals(Arrays.asList("bytes mapData[1, 2]"), view.seen);
    }

    @Test
    public void activityResultReachesViewsAndListeners() {
        RecordingView view = new RecordingView(null);
        view.show(false);
        final List<String> heard = new ArrayList<String>();
        activity.addActivityListener(new IActivityListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                heard.add(requestCode + "/" + resultCode);
            }

            @Override
            public void onResume() {
            }
        });
        // Result code -1 is passed through unchanged, and both the shown view and the registered
        // listener record 9/-1 exactly once.
        activity.onActivityResult(9, -1, null);
        assertEquals(Arrays.asList("result 9/-1"), view.seen);
        assertEquals(Arrays.asList("9/-1"), heard);
    }

    @Test
    public void findEngineViewAndSendToViewsReachTheRightView() {
        RecordingView first = new RecordingView(null);
        first.show(false);
        // other is built inside first, so closing it leaves first in place and makes the lookup
        // for OtherView return null.
        OtherView other = new OtherView(first);
        other.show(false);
        assertSame(other, activity.findEngineView(OtherView.class));
        other.close(0);
        assertNull(activity.findEngineView(OtherView.class));
        // Broadcasting refresh and 3 from the content root reaches first with both parameters,
        // while the closed other gets nothing.
        activity.sendToViews(activity.contentView.rootView, "refresh", 3);
        assertEquals(Arrays.asList("message [refresh, 3]"), first.seen);
        assertTrue(other.seen.isEmpty());
    }
}
