/*
 * Turns an EditText into a tap target. It is made non-focusable with no cursor, so it never takes
 * typing, and its own click handler forwards each tap to the listener set by
 * setOnSearchClickListener, passing this view.
 */
package com.evvenix.support.lib.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * A search box that opens the search page when tapped: it takes no typing itself and tells its
 * OnClickListener.
 */
public class SearchEditText extends EditText {

    public interface OnClickListener {
        void onClick(EditText v);
    }

    private OnClickListener mSearchClickListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setCursorVisible(false);
        // A later setOnClickListener call on this view would replace this forwarder. A tap with no
        // search listener set is ignored.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchClickListener != null) {
                    mSearchClickListener.onClick(SearchEditText.this);
                }
            }
        });
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        mSearchClickListener = listener;
    }
}
