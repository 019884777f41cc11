/*
 * Inflates the given layout once, lets netWorkText fill its message in a chained call, and create
 * returns that same view.
 */
package com.evvenix.base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.corelib.R;

/**
 * Makes the no-network view of a FullRelativeLayout from a layout holding the text
 * (R.id.network_text).
 */
public class StateViewNetworkBuilder {
    private final View mView;

    private StateViewNetworkBuilder(Context context, int layoutId) {
        // Inflated without a parent, so its own layout params are dropped until it is added
        // somewhere.
        mView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static StateViewNetworkBuilder build(Context context, int layoutId) {
        return new StateViewNetworkBuilder(context, layoutId);
    }

    public StateViewNetworkBuilder netWorkText(String text) {
        TextView textView = (TextView) mView.findViewById(R.id.network_text);
        // A layout lacking R.id.network_text still builds, and the text is then ignored.
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    /**
     * Each call hands back the same instance.
     */
    public View create() {
        return mView;
    }
}
