package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvario.westar.game.model.unity.UnityMsgReceiver;

/**
 * Stand-in for Unity's Android player (com.unity3d.player.UnityPlayer), which is not served
 * here. It draws no 3D scene: a plain backdrop where the scene would be, under the game's
 * Android layers, with a line telling which avatar the scene shows. It takes the commands the
 * game sends through UnitySendMessage and answers, through UnityMsgReceiver on the main thread,
 * what the scene would: "onResponseAvatarFinished" for each avatar built by initAvatar, and
 * "onAvataLoaded" once the pair of preview avatars is complete (the argument ending in "#$").
 * The line also tells the avatar (or pair) last put on the stage by updateAvata or initAvatar, how
 * far it was turned (RotateAvata, rotateAvatar) and whether it was hidden (SetHideWhenLoaded).
 * The main scene's buildings are plain labelled buttons; a tap on one is reported as Unity reports
 * it, "onClickBuilding" with the building's ClickIdType value.
 * The avatar shop's building dresses the staged avatar: updateElement puts on an item's resources
 * (named "<part tag>_<id>"; an item replaces the one on the same part), removeElement takes off
 * the item of a part, and ShowHead/ShowBody turn the camera to the head or the body.
 * A concert (prepareConcert, then startConcert with its values '#' between, song and difficulty
 * first, the tutorial flag last: 1 shows as "tutorial") or a dance (startDance) shows in the line
 * as what the scene plays; so does the lovers room's dance (StartDance, values '#' between: song,
 * stage, scene, difficulty, the items' parameters, the items' ids).
 */
public class UnityPlayer extends FrameLayout {

    private static UnityPlayer current;

    private final Bundle settings = new Bundle();

    private TextView label;

    /** The main scene's buildings: their ClickIdType values and their labels. */
    private static final int[] BUILDINGS = {106, 107, 108};

    private static final String[] BUILDING_NAMES = {"商店", "体育馆", "情侣房"};

    /** The avatar the scene shows ("boy", "girl"), null when none is selected. */
    private String avatar;

    private boolean avatarShown;

    private boolean sexSelectShown;

    private int avatarsBuilt;

    /** The avatar data on the stage, a pair joined by '#' for initAvatar. */
    private String staged;

    private int turned;

    private boolean hidden;

    /** The items put on the staged avatar, by part tag. */
    private final java.util.TreeMap<String, String> dressed = new java.util.TreeMap<String, String>();

    private String camera;

    /** The concert the scene plays: "ready" once prepared, then its song and difficulty. */
    private String concert;

    public UnityPlayer(ContextWrapper context) {
        super(context);
        current = this;
        setBackgroundColor(Color.rgb(0x2A, 0x1E, 0x44));
    }

    public Bundle getSettings() {
        return settings;
    }

    public void init(int glesMode, boolean trueColor8888) {
        label = new TextView(getContext());
        showState();
        label.setTextColor(Color.rgb(0xB8, 0xA8, 0xE0));
        label.setGravity(Gravity.BOTTOM | Gravity.END);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout buildings = new LinearLayout(getContext());
        for (int i = 0; i < BUILDINGS.length; i++) {
            Button building = new Button(getContext());
            building.setText(BUILDING_NAMES[i]);
            building.setTag(BUILDINGS[i]);
            building.setOnClickListener(v -> UnityMsgReceiver.receive("onClickBuilding", String.valueOf(v.getTag())));
            buildings.addView(building);
        }
        addView(buildings, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public View getView() {
        return this;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
        removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Unity's entry point for a call of a method on a game object of the scene.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        final UnityPlayer player = current;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (player != null) {
                player.command(method, arg);
            }
        });
    }

    private void command(String method, String arg) {
        switch (method) {
            case "onSelectAvataBoy": avatar = "boy"; break;
            case "onSelectAvataGirl": avatar = "girl"; break;
            case "show_avata": avatarShown = true; break;
            case "ShowSexSelAvata": sexSelectShown = true; break;
            case "HideSexSelAvata": sexSelectShown = false; break;
            case "updateAvata": staged = arg; hidden = false; break;
            case "RotateAvata": turned += Integer.parseInt(arg); break;
            case "rotateAvatar": turned += Math.round(Float.parseFloat(arg)); break;
            case "SetHideWhenLoaded": hidden = true; break;
            case "initAvatar":
                staged = arg;
                hidden = false;
                dressed.clear();
                // one answer for each avatar of the pair ("$" closes a preview pair)
                for (String built : arg.split("#")) {
                    if (!built.equals("$")) {
                        avatarsBuilt++;
                        UnityMsgReceiver.receive("onResponseAvatarFinished");
                    }
                }
                if (arg.endsWith("#$")) {
                    UnityMsgReceiver.receive("onAvataLoaded");
                }
                break;
            case "setCharacterAvatar": staged = arg; dressed.clear(); break;
            case "updateElement": dressed.put(arg.substring(0, Math.max(arg.lastIndexOf('_'), 0)), arg); break;
            case "removeElement": dressed.remove(arg); break;
            case "ShowHead": camera = "head"; break;
            case "ShowBody": camera = "body"; break;
            case "prepareConcert": concert = "ready"; break;
            case "startConcert":
                String[] values = arg.split("#");
                concert = "song " + values[0] + ", difficulty " + values[1] + ("1".equals(values[values.length - 1]) ? ", tutorial" : "");
                break;
            case "startDance": concert = "dance mode " + arg; break;
            case "StartDance":
                String[] dance = arg.split("#", -1);
                concert = "lovers dance: song " + dance[0] + ", stage " + dance[1] + " (" + dance[2] + "), difficulty "
                        + dance[3] + ", items " + dance[5];
                break;
            default: break;
        }
        showState();
    }

    private void showState() {
        if (label != null) {
            label.setText("Unity scene (stand-in): " + avatarsBuilt + " avatars built"
                    + (staged == null ? "" : ", stage " + staged) + (turned == 0 ? "" : ", turned " + turned)
                    + (hidden ? ", hidden" : "")
                    + (avatar == null ? "" : ", " + avatar + " avatar" + (avatarShown ? " shown" : ""))
                    + (sexSelectShown ? ", sex select" : "")
                    + (dressed.isEmpty() ? "" : ", wearing " + String.join(" ", dressed.values()))
                    + (camera == null ? "" : ", camera on the " + camera)
                    + (concert == null ? "" : ", concert " + concert));
        }
    }
}
