package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdapterView of the sephiroth horizontal list view library
 * (it.sephiroth.android.library.widget), which no registry here serves: the base of HListView,
 * with the item click listener the game implements.
 */
public abstract class AdapterView<T extends Adapter> extends FrameLayout {

    /** Told of a tap on an item of the list. */
    public interface OnItemClickListener {

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    protected AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
