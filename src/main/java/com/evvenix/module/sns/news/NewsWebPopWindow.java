/*
 * Builds a drop-down popup from the popwindow_news_web layout and turns a tap on one of its four
 * entries into one call on the registered PopClickListener. The constructor inflates the view,
 * wires a single shared click handler to all four entries and keeps the PopupWindow for the
 * object's lifetime; showPopWindow, isShowing and dismiss forward to it.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evvenix.module.sns.R;

/**
 * The "more" menu of a web tab: refresh, back to the tab's first page, share, open in a browser.
 */
public class NewsWebPopWindow {

    public interface PopClickListener {
        void onRefresh();

        void onGoHome();

        void onShare();

        void onOpen();
    }

    private final PopupWindow mPopupWindow;
    /**
     * May stay null; a tap then only closes the menu.
     */
    private PopClickListener mListener;

    public NewsWebPopWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_news_web, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background is set so that, together with outside touchability, a
        // touch outside the menu closes it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the null check, so the menu closes on every tap, even with no
                // listener or an unknown id.
                mPopupWindow.dismiss();
                if (mListener == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.pop_web_refresh) {
                    mListener.onRefresh();
                } else if (id == R.id.pop_web_home) {
                    mListener.onGoHome();
                } else if (id == R.id.pop_web_share) {
                    mListener.onShare();
                } else if (id == R.id.pop_web_open) {
                    mListener.onOpen();
                }
            }
        };
        view.findViewById(R.id.pop_web_refresh).setOnClickListener(click);
        view.findViewById(R.id.pop_web_home).setOnClickListener(click);
        view.findViewById(R.id.pop_web_share).setOnClickListener(click);
        view.findViewById(R.id.pop_web_open).setOnClickListener(click);
    }

    public void setPopClickListener(PopClickListener listener) {
        mListener = listener;
    }

    /** Shows the menu under the anchor (the "more" button). */
    public void showPopWindow(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
