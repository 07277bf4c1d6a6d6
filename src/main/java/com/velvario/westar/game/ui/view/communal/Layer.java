package com.velvario.westar.game.ui.view.communal;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One layer of the game screen: the container in the activity's layout that its views go in.
 */
public abstract class Layer {

    public final ViewGroup rootView;

    protected Layer(Activity activity, int rootId) {
        rootView = (ViewGroup) activity.findViewById(rootId);
    }
}
