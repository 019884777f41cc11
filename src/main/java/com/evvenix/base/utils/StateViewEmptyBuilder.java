/*
 * Inflates the given layout once. emptyText and emptyImage fill its text and picture in a chained
 * call, and create returns that same inflated view.
 */
package com.evvenix.base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.corelib.R;

/**
 * Makes the empty-state view of a FullRelativeLayout from a layout holding the text
 * (R.id.empty_text) and the picture (R.id.empty_image).
 */
public class StateViewEmptyBuilder {
    private final View mView;

    private StateViewEmptyBuilder(Context context, int layoutId) {
        // Inflated with no parent, so the root's XML layout params are not applied.
        // FullRelativeLayout gives the view match-parent params when it adds it.
        mView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static StateViewEmptyBuilder build(Context context, int layoutId) {
        return new StateViewEmptyBuilder(context, layoutId);
    }

    public StateViewEmptyBuilder emptyText(String text) {
        TextView textView = (TextView) mView.findViewById(R.id.empty_text);
        // A layout without R.id.empty_text is accepted, and the text is then skipped silently.
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public StateViewEmptyBuilder emptyImage(int resId) {
        ImageView imageView = (ImageView) mView.findViewById(R.id.empty_image);
        // Same rule for R.id.empty_image: when it is absent, the picture is ignored.
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
        return this;
    }

    /**
     * Repeated calls return the same view, which can have only one parent.
     */
    public View create() {
        return mView;
    }
}
