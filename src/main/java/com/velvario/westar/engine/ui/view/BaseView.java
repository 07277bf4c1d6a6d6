package com.velvario.westar.engine.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvario.westar.game.ui.activity.UIBaseActivity;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * Base of the game's screens: a view group over its parent that holds one content layout. The
 * activities reach it through handleActivityResult, handleMessage and handleUnityMessage; show and
 * close run the hooks a screen overrides. The load, bind and after-load hooks run, in that order,
 * the first time the view is shown, so a subclass may set its fields after setContentLayout, and
 * its views may take what its data load built (the adapters of TopMainView).
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {

    protected android.content.Context context;

    private final ViewGroup parentGroup;

    private boolean loaded;

    /**
     * @param parent the group the view is shown in; null shows it on the content layer
     */
    public BaseView(ViewGroup parent) {
        this(parent, (byte) 0);
    }

    public BaseView(ViewGroup parent, byte flag) {
        super(parent != null ? parent.getContext() : WeStarActivity.instance);
        context = getContext();
        parentGroup = parent != null ? parent : WeStarActivity.instance.contentView.rootView;
        // A screen takes the touches its children leave, so that its own onTouchEvent sees them.
        setClickable(true);
    }

    public final ViewGroup getParentGroup() {
        return parentGroup;
    }

    protected final void setContentLayout(int layoutId) {
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    /**
     * Adds the view to its parent and shows it.
     */
    public void show(boolean animate) {
        if (getParent() == null) {
            parentGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(View.VISIBLE);
        if (!loaded) {
            loaded = true;
            initData();
            initViews();
            refreshViews();
        }
        onOpen(animate ? 1 : 0);
        onShow();
    }

    /**
     * Hides the view and takes it off its parent.
     */
    public void close(int code) {
        onHide(code);
        setVisibility(View.GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onHidden();
        onDetach(code);
    }

    public void handleUnityMessage(String msg, String... params) {
        onEvent(msg, params);
    }

    /**
     * A byte message of the Unity player, for a view on the map layer.
     */
    public void handleUnityMessage(String msg, byte[] data) {
    }

    /**
     * An activity result, for a view that started the activity.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Values sent to the view tree by the activity's sendToViews.
     */
    public void handleMessage(Object... params) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void refreshViews() {
    }

    protected void onOpen(int flag) {
    }

    protected void onShow() {
    }

    protected void onHide(int code) {
    }

    protected void onHidden() {
    }

    protected void onDetach(int code) {
    }

    protected void onEvent(String event, String... args) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (context instanceof UIBaseActivity) {
            ((UIBaseActivity) context).engineViews.add(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (context instanceof UIBaseActivity) {
            ((UIBaseActivity) context).engineViews.remove(this);
        }
        super.onDetachedFromWindow();
    }
}
