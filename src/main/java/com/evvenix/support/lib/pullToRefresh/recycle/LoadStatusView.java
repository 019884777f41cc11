/*
 * Overlays a list area with one status panel at a time: loading, empty, failed or no network. Each
 * show method first calls loadComplete to detach all four panels and then adds one. Panels are
 * inflated once and cached, and every getter reapplies the icon, text and retry listener stored by
 * the setters, so setter values take effect on the next show call.
 */
package com.evvenix.support.lib.pullToRefresh.recycle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.support.lib.pullToRefresh.R;

public class LoadStatusView extends FrameLayout {
    private View loadView;
    private View emptyView;
    private View failedView;
    private View noNetView;
    private Context mContext;

    // retry operation
    private View.OnClickListener failedClickListener;

    private int failedImg;
    private String failedStr;
    private CharSequence failedDefaultText;
    private int emptyImg;
    private String emptyStr;
    private int noNetImg;
    private String noNetStr;

    public LoadStatusView(Context context) {
        super(context);
        init(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * loading complete
     */
    public void loadComplete() {
        // Calls the getters, so this inflates any panel not yet built; removing a panel that is
        // not a child does nothing.
        removeView(getLoadingView());
        removeView(getFailedView());
        removeView(getEmptyView());
        removeView(getNoNetView());
    }

    /**
     * Read each time a failed or no-network panel is built up, so set it before showFailed or
     * showNoNet.
     */
    public void setRetryClickListener(OnClickListener onClickListener) {
        failedClickListener = onClickListener;
    }

    /**
     * Only stored; an icon of 0 or an empty message keeps what the panel already shows.
     */
    public void setFailedAttention(int icon, String message) {
        failedImg = icon;
        failedStr = message;
    }

    public void setEmptyAttention(int icon, String message) {
        emptyImg = icon;
        emptyStr = message;
    }

    public void setNoNetAttention(int icon, String message) {
        noNetImg = icon;
        noNetStr = message;
    }

    public void showLoading() {
        loadComplete();
        addView(getLoadingView());
    }

    public void showEmpty() {
        loadComplete();
        addView(getEmptyView());
    }

    public void showFailed() {
        showFailed(null);
    }

    /**
     * A non-empty tips string overrides both the stored message and the default text for this
     * showing.
     */
    public void showFailed(String tips) {
        loadComplete();
        addView(getFailedView(tips));
    }

    public void showNoNet() {
        loadComplete();
        addView(getNoNetView());
    }

    /**
     * Loading view
     *
     * @return
     */
    public View getLoadingView() {
        if (loadView == null) {
            // Inflated without a parent, so root layout parameters from the XML are not applied.
            loadView = LayoutInflater.from(mContext).inflate(R.layout.global_empty_loading, null);
            ThemeUtil.setBackGroundColor(R.attr.b_2, loadView.findViewById(R.id.global_loading));
        }
        return loadView;
    }

    /**
     * EmptyView
     *
     * @return
     */
    public View getEmptyView() {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(mContext).inflate(R.layout.global_empty_view, null);
            // Setting a listener, even null, makes the root clickable, so touches stop at the
            // panel instead of reaching views beneath.
            emptyView.setOnClickListener(null);
        }
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_image);
        // The image is always shown; it is only replaced when an icon id was set, otherwise the
        // previous drawable stays.
        imageView.setVisibility(View.VISIBLE);
        if (emptyImg != 0) {
            imageView.setImageDrawable(getResources().getDrawable(emptyImg));
        }
        TextView loadText = (TextView) emptyView.findViewById(R.id.empty_text);
        // Falls back to built-in text when no message was set.
        if (!TextUtils.isEmpty(emptyStr)) {
            loadText.setText(emptyStr);
        } else {
            loadText.setText("数据为空");
        }
        return emptyView;
    }

    /**
     * loading failed view
     *
     * @return
     */
    public View getFailedView() {
        return getFailedView(null);
    }

    public View getFailedView(String tips) {
        if (failedView == null) {
            failedView = LayoutInflater.from(mContext).inflate(R.layout.global_retry_loading, null);
            // Captured on first inflation so the layout's own text can be restored when no failed
            // message is set.
            failedDefaultText = ((TextView) failedView.findViewById(R.id.loading_retry)).getText();
            failedView.setOnClickListener(null);
        }
        View retryView = failedView.findViewById(R.id.global_retry_loading);
        ThemeUtil.setBackGroundColor(R.attr.b_2, retryView);
        retryView.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(failedClickListener);
        ImageView imageView = (ImageView) failedView.findViewById(R.id.try_icon);
        if (failedImg != 0) {
            imageView.setImageDrawable(getResources().getDrawable(failedImg));
        }
        TextView loadText = (TextView) failedView.findViewById(R.id.loading_retry);
        if (!TextUtils.isEmpty(failedStr)) {
            loadText.setText(failedStr);
        } else {
            loadText.setText(failedDefaultText);
        }
        if (!TextUtils.isEmpty(tips)) {
            loadText.setText(tips);
        }
        return failedView;
    }

    /**
     * no network failed view
     *
     * @return
     */
    public View getNoNetView() {
        if (noNetView == null) {
            // Uses the same layout as the failed panel but its own instance, so the two can hold
            // different icons and text.
            noNetView = LayoutInflater.from(mContext).inflate(R.layout.global_retry_loading, null);
            noNetView.setOnClickListener(null);
        }

        View retryView = noNetView.findViewById(R.id.global_retry_loading);
        ThemeUtil.setBackGroundColor(R.attr.b_2, retryView);
        retryView.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(failedClickListener);

        ImageView imageView = (ImageView) noNetView.findViewById(R.id.try_icon);
        if (noNetImg != 0) {
            imageView.setImageDrawable(getResources().getDrawable(noNetImg));
        }
        TextView loadText = (TextView) noNetView.findViewById(R.id.loading_retry);
        // Without a message the text keeps whatever the layout or an earlier call left.
        if (!TextUtils.isEmpty(noNetStr)) {
            loadText.setText(noNetStr);
        }
        return noNetView;
    }
}
