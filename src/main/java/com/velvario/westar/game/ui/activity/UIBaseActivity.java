/*
 * Builds the shared game views, binds to GameService and passes activity results and parameter
 * messages down a view tree to each nested BaseView. onCreate must run first. It creates the
 * listener and engine-view vectors and the view objects that later callbacks read.
 * onServiceConnected relies on communalPanel already existing so it can register it with the
 * service. The dispatch helpers recurse into child ViewGroups before handling the group itself, so
 * nested BaseViews act before their parents. Activity listeners get result events after the views
 * and resume events before the superclass runs.
 */
package com.velvario.westar.game.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.PlatformType;
import com.velvario.westar.game.ui.service.GameService;
import com.velvario.westar.game.ui.service.GameServiceBinder;
import com.velvario.westar.game.ui.view.communal.ContentView;
import com.velvario.westar.game.ui.view.communal.DialogView;
import com.velvario.westar.game.ui.view.communal.MapView;
import com.velvario.westar.game.ui.view.communal.MenuView;
import com.velvario.westar.game.ui.view.communal.PopupView;
import com.velvario.westar.game.ui.view.communal.TitleView;
import com.velvario.westar.game.ui.view.communal.ToastView;
import com.velvario.westar.game.ui.view.communal.overlay.OverlayView;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.sdk.activity.IActivityListener;
import com.velvario.westar.uc.R;

import java.util.Vector;

/**
 * Base activity holding the shared game views and the connection to the game service.
 */
public class UIBaseActivity extends Activity implements ServiceConnection {

    /**
     * Its rootView is the tree that onActivityResult walks, so it must be set before any activity
     * result arrives.
     */
    public ContentView contentView;

    /**
     * Registered in the service's view registry under its simple class name once the service
     * connects.
     */
    public OverlayView communalPanel;

    /**
     * Null until onServiceConnected runs. onServiceDisconnected leaves it set and only clears
     * connected.
     */
    public GameService gameService;

    public MapView mapView;

    public ToastView menuView;

    public DialogView dialogView;

    public MenuView chatView;

    public TitleView titleView;

    public PopupView popupView;

    /**
     * Layout the unity view is added to.
     */
    public FrameLayout unityLayout;

    /**
     * Active engine views
     */
    public Vector<BaseView> engineViews;

    /**
     * Set while the game service is connected.
     */
    protected boolean connected;

    /**
     * True when bindService accepted the request or the connection arrived. onDestroy clears it
     * after unbinding.
     */
    private boolean bound;

    /**
     * Activity listeners.
     */
    public Vector<IActivityListener> activityListeners;

    /**
     * Only children that are ViewGroups are visited, so a BaseView receives results only if it is
     * a ViewGroup reachable through ViewGroup parents.
     */
    private void dispatchActivityResult(ViewGroup group, int requestCode, int resultCode, Intent data) {
        if (group != null){
            // The child count is read once, so children added or removed by a handler during the
            // walk are not tracked.
            for (int i = 0, count = group.getChildCount(); i < count; i++){
                if (group.getChildAt(i) instanceof ViewGroup){
                    dispatchActivityResult((ViewGroup) group.getChildAt(i), requestCode, resultCode, data);
                }
            }
            if (group instanceof BaseView){
                ((BaseView) group).handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Matches on simple class name rather than class identity, so classes with the same simple
     * name in different packages match too. The first match in vector order wins, and null is
     * returned when nothing matches or the vector holds only nulls.
     */
    public final BaseView findEngineView(Class<?> clz) {
        // Vector methods lock the vector itself, so this block keeps adds and removes from other
        // threads out while iterating.
        synchronized (engineViews){
            for (BaseView engineView : engineViews){
                if (engineView != null && engineView.getClass().getSimpleName().equals(clz.getSimpleName())){
                    return engineView;
                }
            }
            return null;
        }
    }

    /**
     * Sends the values to the group and all of its nested view groups.
     * @param group root of the views to notify
     * @param params values to send
     */
    public final void sendToViews(ViewGroup group, Object... params){
        if (group != null){
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                if (group.getChildAt(i) instanceof ViewGroup) {
                    // Every nested view receives the same params array instance.
                    sendToViews((ViewGroup) group.getChildAt(i), params);
                }
            }

            if (group instanceof BaseView){
                //分配消息到具体的处理对象.
                ((BaseView) group).handleMessage(params);
            }
        }
    }

    /**
     * Shows the message on the UI thread when running on the Android platform.
     * @param msg
     */
    public final void showMessage(String msg){
        // On any other platform type the message is dropped and nothing is scheduled.
        if (GameConfig.getInstance().getPlatformType() == PlatformType.Android) {
            // ShowMessageTask gets the activity and text and runs on the UI thread, so callers may
            // be on any thread.
            runOnUiThread(new ShowMessageTask(this, msg));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("requestCode=" + requestCode + " resultCode=" + resultCode);
        // The IM context is refreshed before any view sees the result.
        ImContext.getInstance().refresh();
        // Views get the result before the superclass handler and the listeners.
        dispatchActivityResult(contentView.rootView, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // 通知侦听器
        for (IActivityListener listener : activityListeners){
            if (listener != null){
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("UIBaseActivity=>onCreate");
        activityListeners = new Vector<IActivityListener>();
        engineViews = new Vector<BaseView>();
        // Must come before findViewById, or unityLayout would be null.
        setContentView(R.layout.uiview_westar);
        unityLayout = (FrameLayout) findViewById(R.id.layout_westar_unity);
        contentView = new ContentView(this);
        communalPanel = new OverlayView(this);
        menuView = new ToastView(this);
        dialogView = new DialogView(this);
        mapView = new MapView(this);
        chatView = new MenuView(this);
        titleView = new TitleView(this);
        popupView = new PopupView(this);
        // Bind to the game service.
        bound = bindService(new Intent(this, GameService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // bound is set once bindService succeeds, so the binding is released even when the
        // connection has not been made yet.
        if (bound) {
            unbindService(this);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Notify the activity listeners.
        for (IActivityListener listener : activityListeners){
            if (listener != null){
                listener.onResume();
            }
        }
        super.onResume();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Get the service instance
        gameService = ((GameServiceBinder) binder).getService();
        // Also set here, so a later onDestroy unbinds even if bindService's return value was not
        // recorded.
        bound = true;
        // register the communal panel with the service
        gameService.viewManager.registry.register(communalPanel.getClass().getSimpleName(), communalPanel);
        // Set only after registration, so a true value means the panel is already in the registry.
        connected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connected = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
