package com.velvario.westar.game.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.PlatformType;
import com.velvario.westar.game.model.unity.UnityMsgReceiver;

public class UIUnityActivity extends UIBaseActivity implements UnityMsgReceiver.OnUnityMsgListener {

    /**
     * Null unless the platform type was Unity when onCreate ran.
     */
    public GameUnityPlayer unityPlayer;

    /**
     * Walks child ViewGroups first, then hands the message and string params to the group if it is
     * a BaseView.
     */
    private void dispatchUnityMessage(ViewGroup group, String msg, String... params) {
        if (group != null){
            for (int i = 0, count = group.getChildCount(); i < count; i++){
                if (group.getChildAt(i) instanceof ViewGroup){
                    dispatchUnityMessage((ViewGroup) group.getChildAt(i), msg, params);
                }
            }
            if (group instanceof BaseView){
                ((BaseView) group).handleUnityMessage(msg, params);
            }
        }
    }

    /**
     * Same depth-first walk as the string variant, but passes one byte array unchanged to every
     * BaseView.
     */
    public final void dispatchUnityBytes(ViewGroup group, String msg, byte[] data){
        if (group != null){
            for (int i = 0, count = group.getChildCount(); i < count; i++){
                if (group.getChildAt(i) instanceof ViewGroup){
                    dispatchUnityBytes((ViewGroup) group.getChildAt(i), msg, data);
                }
            }
            if (group instanceof BaseView){
                ((BaseView) group).handleUnityMessage(msg, data);
            }
        }
    }

    @Override
    public void broadcastUnityMsg(String msg, byte[] data){
        // Byte messages reach only views under mapView.rootView, not the content tree.
        dispatchUnityBytes(mapView.rootView, msg, data);
    }

    @Override
    public void broadcastUnityMsg(String msg, String... params) {
        // String messages reach only views under contentView.rootView.
        dispatchUnityMessage(contentView.rootView, msg, params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (GameConfig.getInstance().getPlatformType() == PlatformType.Unity){
            unityPlayer.configurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout and unityLayout, which addView below needs.
        super.onCreate(savedInstanceState);

        if (GameConfig.getInstance().getPlatformType() == PlatformType.Unity){
            // \u521b\u5efaunity
            unityPlayer = new GameUnityPlayer(this);
            // Falls back to mode 1 when the settings hold no gles_mode entry.
            int glesMode = unityPlayer.getSettings().getInt("gles_mode", 1);
            unityPlayer.init(glesMode, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 makes the Unity view the first child, so a FrameLayout draws it beneath any
            // later children.
            unityLayout.addView(unityPlayer.getView(), 0, layoutParams);
        }

        //\u4ecenative\u6d88\u606f\u7684\u76d1\u542c\u6ce8\u518c
        UnityMsgReceiver.getInstance().addOnUnityMsgListener(this);
    }

    @Override
    protected void onDestroy() {
        //\u53d6\u6d88native\u6d88\u606f\u6ce8\u518c
        UnityMsgReceiver.getInstance().removeOnUnityMsgListener(this);
        // Quit the unity player.
        if (GameConfig.getInstance().getPlatformType() == PlatformType.Unity){
            // Runs after the listener is removed and before the base class unbinds the service.
            unityPlayer.quit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (GameConfig.getInstance().getPlatformType() == PlatformType.Unity){
            // The player sees the key first, then the superclass handles it and supplies the
            // return value.
            unityPlayer.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (GameConfig.getInstance().getPlatformType() == PlatformType.Unity) {
            unityPlayer.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The superclass pauses first, then the player.
        super.onPause();
        if (GameConfig.getInstance().getPlatformType() == PlatformType.Unity){
            unityPlayer.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GameConfig.getInstance().getPlatformType() == PlatformType.Unity){
            // \u9700\u901a\u77e5unity\u7a0b\u5e8f
            unityPlayer.resume();
            // Calls focus-changed with true right after resuming, so the player is told it has
            // focus whatever the window state.
            onWindowFocusChanged(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    //\u89e6\u5c4f\u4fa6\u542c
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs the raw action code for every touch, whatever the platform.
        Logger.log(this.getClass().getSimpleName() + "=> action(ACTION_DOWN 0 ACTION_UP 1):" + event.getAction());
        if (GameConfig.getInstance().getPlatformType() == PlatformType.Unity){
            unityPlayer.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (GameConfig.getInstance().getPlatformType() == PlatformType.Unity){
            // Also reached from onResume with a forced true value.
            unityPlayer.windowFocusChanged(hasFocus);
        }
    }

}
