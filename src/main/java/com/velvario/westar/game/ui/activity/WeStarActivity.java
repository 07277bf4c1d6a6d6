package com.velvario.westar.game.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.uc.UcApplication;
import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.logic.event.EventManager;
import com.velvario.westar.game.model.logic.task.TaskProgress;
import com.velvario.westar.game.model.logic.task.model.TaskDefinition;
import com.velvario.westar.game.model.logic.task.model.TaskType;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.ui.view.opening.OpeningView;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.game.ui.view.communal.MenuBar;
import com.velvario.westar.game.ui.view.communal.Stage;
import com.velvario.westar.game.ui.view.communal.StatusBar;
import com.velvario.westar.game.ui.view.main.MainController;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.sdk.GamesApi;
import com.velvario.westar.sdk.activity.IActivityListener;
import com.velvario.westar.sdk.application.BaseSDKApplication;
import com.velvario.westar.uc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's launcher activity. It starts the channel SDK, whose sign-in shows on the overlay
 * layer; the game follows the sign-in.
 */
public class WeStarActivity extends UIUnityActivity implements GamesApi {

    /**
     * The running activity; set before the layers are built, since they read settings through it.
     */
    public static WeStarActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        UcApplication sdk = new UcApplication();
        sdk.setActivity(this);
        sdk.setGamesApi(this);
        GameContext.GameSdk.setApplication(sdk);
        addActivityListener(sdk);
        sdk.initSDKApplication();
        sdk.agreement(communalPanel.rootView);
        stage = new Stage((ViewGroup) findViewById(R.id.layout_westar_stage));
    }

    /** The concert stage, over the screens. */
    public Stage stage;

    /**
     * The address of the file download service.
     */
    public String urlFileDownload() {
        return GameConfig.getInstance().getDownloadUrl();
    }

    public final void addActivityListener(IActivityListener listener) {
        if (!activityListeners.contains(listener)) {
            activityListeners.add(listener);
        }
    }

    public final void removeActivityListener(IActivityListener listener) {
        activityListeners.remove(listener);
    }

    /**
     * Back leaves the game through the channel, which asks first.
     */
    @Override
    public void onBackPressed() {
        GameContext.GameSdk.getApplication().sdkExit();
    }

    @Override
    public void onSDKAgreementAgree(boolean agree) {
        if (agree) {
            GameContext.GameSdk.getApplication().login();
        }
    }

    /**
     * The game's own login follows the channel's: the player is loaded from the game server, off
     * the UI thread, and reported to the channel.
     */
    @Override
    public void onSDKApplicationLoginSuccess() {
        // A sign-in starts a new session: none of the last player's data, and a new connection.
        GameDataManager.startSession();
        NetworkManager.getInstance().close();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseSDKApplication sdk = GameContext.GameSdk.getApplication();
                SyncObject<Object> sync = new SyncObject<Object>();
                GameDataManager.getInstance().fetchFullPlayerData(sync, Long.parseLong(sdk.getSDKApi().getLoginUID()));
                if (!sync.isSuccess()) {
                    Logger.error("player load failed: " + sync.getMessage());
                    return;
                }
                // a new session starts from the loaded player: its tutorial state, no dialogs
                GameDataManager.getInstance().resetAllData();
                // The player's open story tasks come with the player; the task button follows them.
                for (Map.Entry<Object, Object> task : GameDataManager.getInstance().fetchTaskList(new SyncObject<Object>()).entrySet()) {
                    if ((Byte) task.getValue() == 0) {
                        long id = (Long) task.getKey();
                        GameDataManager.getInstance().getLotteryData().tasks.put(id, new TaskDefinition(id, new HashMap<String, String>(), false));
                        GameDataManager.getInstance().getPlayerState().getTasks().items.add(new TaskProgress(id, TaskType.TaskType_story));
                    }
                }
                Person person = GameDataManager.getInstance().getPlayerState().getPerson();
                ImContext.startSession(person.uid);
                // The channel's sign-in screen stays behind once the game is in.
                runOnUiThread(() -> communalPanel.rootView.setVisibility(View.GONE));
                sdk.submitExtendData(String.valueOf(person.uid), person.name, String.valueOf(person.getLevel()));
                // A player the server reports with no role yet (role type 0) creates one first.
                if (person.roleType == 0) {
                    runOnUiThread(() -> new OpeningView(contentView.rootView).show(false));
                } else {
                    EventManager.getInstance().load();
                    showMainScreen();
                }
            }
        }, "login").start();
    }

    /**
     * The main screen, built on first entry.
     */
    public final MainController mainController = new MainController();

    /**
     * Shows the main screen with the player's HUD, from any thread: after the player load for an
     * existing player, after character creation for a new one.
     */
    public void showMainScreen() {
        runOnUiThread(() -> mainController.enter());
    }

    /**
     * The bars over the screens.
     */
    public final StatusBar statusBar = new StatusBar(this);

    /** The menu bar on the menu layer. */
    public final MenuBar menuBar = new MenuBar(this);

    private TextView loading;

    /**
     * Shows a waiting note over the screens until hideLoading; on the UI thread.
     */
    public void showLoading(String text) {
        if (loading == null) {
            loading = new TextView(this);
            loading.setTextColor(Color.WHITE);
            loading.setBackgroundColor(Color.argb(0xA0, 0, 0, 0));
            loading.setPadding(24, 12, 24, 12);
            popupView.rootView.addView(loading, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loading.setText(text);
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
