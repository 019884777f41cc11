/*
 * Full-screen dialog that lets the user pick values for one GameBindData entry through a template
 * view. popup stores the entry, the current bind value and the caller's listener, shows the dialog
 * and then calls fetchMenuData. fetchMenuData picks SimpleGridTemplet, ImageGridTemplet or
 * TwoStageListTemplet from getGototemplate and feeds it data either from local assets or, for a
 * two-stage list backed by an API, from a server request whose reply arrives in
 * mRequestStatusListener. Every template gets mInternalListener, so any reported selection is
 * forwarded to the caller and closes the dialog. The Sure button asks a grid template to report
 * its current multi-choice selection, while Cancel and taps on the root layout only dismiss.
 */
package com.evvenix.module.user.templet;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.GameBindBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.templet.data.GameBindDataHelper;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class SelectDialog extends Dialog {
    private ProgressBar mLoading;
    private TextView mTitle;
    private TextView mSure;
    /**
     * Handed to every template in place of the caller's listener so that forwarding and dismissing
     * happen in one place; with no external listener a selection still dismisses.
     */
    private OnMenuSelectListener mInternalListener = new OnMenuSelectListener() {
        @Override
        public void onMenuSelect(String key, String bindValue, String showValue) {
            if (mExternalListener != null) {
                mExternalListener.onMenuSelect(key, bindValue, showValue);
            }
            dismiss();
        }
    };
    private OnMenuSelectListener mExternalListener = null;
    private Activity mActivity = null;
    private BaseTemplet mContentView = null;
    /**
     * Set by popup and read by fetchMenuData, the Sure button and the request callbacks, all of
     * which rely on popup having run first.
     */
    private GameBindBean.GameBindData mGameBindData = null;
    private String mBindValue;
    /**
     * Callbacks for the server request made in fetchMenuData; onSuccess and onError touch the
     * views only while the dialog is showing, so a reply arriving after dismissal is dropped.
     */
    private IRequestStatusListener mRequestStatusListener = new IRequestStatusListener() {

        @Override
        public void onSuccess(int what, BaseBean data) {
            if (isShowing()) {
                mLoading.setVisibility(View.GONE);
                // The source key field, "id" or "name" for the grids, tells the template which
                // item field to return as the bind value.
                mContentView.setMenuData(mGameBindData.getSourcekeyfield(), mBindValue, data, mInternalListener);
            }
        }

        @Override
        public void onStart(int what) {
            // Unlike the other two callbacks, this one shows the spinner without checking
            // isShowing.
            mLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(VolleyError error, int what) {
            if (isShowing()) {
                mLoading.setVisibility(View.GONE);
            }
        }

    };

    public SelectDialog(Activity context) {
        super(context, R.style.FullScreenDialog);
        mActivity = context;
        init();
    }

    /**
     * A null data argument is ignored and the dialog is not shown.
     */
    public void popup(GameBindBean.GameBindData data, String bindValue, OnMenuSelectListener listener) {
        if (data != null) {
            mGameBindData = data;
            mBindValue = bindValue;
            mExternalListener = listener;

            // show comes before fetchMenuData because the request callbacks apply data only while
            // isShowing is true.
            show();
            fetchMenuData();
        }
    }

    private void init() {
        setContentView(R.layout.dialog_select);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // In the night theme a semi-transparent black view is laid over the whole decor view to
        // dim the dialog.
        if (ThemeUtil.isNight()) {
            View night = new View(mActivity);
            night.setBackgroundColor(0x4d000000);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            decorView.addView(night);
        }

        mLoading = (ProgressBar) findViewById(R.id.progressbar);
        mTitle = (TextView) findViewById(R.id.title);
        mSure = (TextView) findViewById(R.id.sure);
        TextView mCancel = (TextView) findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Only the two grid templates support an explicit report; for other templates,
                    // or when no template was built, nothing is reported and any exception is
                    // swallowed.
                    if ("SimpleGrid".equals(mGameBindData.getGototemplate())) {
                        ((SimpleGridTemplet) mContentView).onMenuSelect();
                    } else if ("ImageGrid".equals(mGameBindData.getGototemplate())) {
                        ((ImageGridTemplet) mContentView).onMenuSelect();
                    }
                } catch (Exception e) {
                }
            }
        });
        RelativeLayout dismiss = (RelativeLayout) findViewById(R.id.root);
        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void fetchMenuData() {
        mTitle.setText("选择" + mGameBindData.getName());
        FrameLayout contentWrapper = (FrameLayout) findViewById(R.id.contentWrapper);
        BaseBean data = null;

        // A non-empty simple data value leaves the content area empty, since only the empty case
        // builds a template.
        if (TextUtils.isEmpty(mGameBindData.getSimpledata())) {
            if (!TextUtils.isEmpty(mGameBindData.getDatasourcetable())) {
                if ("SimpleGrid".equals(mGameBindData.getGototemplate())) {
                    data = GameBindDataHelper.getDataFromAssets(mActivity, mGameBindData.getDatasourcetable(),
                            GridTempletBean.class);
                    mContentView = new SimpleGridTemplet(mActivity);

                    // Defaults to single choice; the Sure button is made visible only when more
                    // than one pick is allowed, since single choice reports on tap.
                    int maxChoosesNum = 1;
                    if (!TextUtils.isEmpty(mGameBindData.getMaxchoosenum())) {
                        maxChoosesNum = Integer.parseInt(mGameBindData.getMaxchoosenum());
                        if (1 < maxChoosesNum) {
                            mSure.setVisibility(View.VISIBLE);
                        }
                    }
                    ((SimpleGridTemplet) mContentView).setValuesplit(mGameBindData.getValuesplit(), maxChoosesNum);
                    mContentView.setMenuData(mGameBindData.getSourcekeyfield(), mBindValue, data, mInternalListener);
                } else if ("ImageGrid".equals(mGameBindData.getGototemplate())) {
                    data = GameBindDataHelper.getDataFromAssets(mActivity, mGameBindData.getDatasourcetable(),
                            GridTempletBean.class);
                    mContentView = new ImageGridTemplet(mActivity);

                    // An empty or unparsable maxchoosenum is caught here, leaving the template at
                    // its default limit of 1 and the Sure button untouched.
                    try {
                        int maxChoosesNum = Integer.parseInt(mGameBindData.getMaxchoosenum());
                        ((ImageGridTemplet) mContentView).setmMaxNum(maxChoosesNum);
                        if (1 < maxChoosesNum) {
                            mSure.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }

                    ((ImageGridTemplet) mContentView).setmSplit(mGameBindData.getValuesplit());
                    // Runs after the limit and separator are set, because pre-checking the bound
                    // value already splits on the separator.
                    mContentView.setMenuData(mGameBindData.getSourcekeyfield(), mBindValue, data, mInternalListener);
                } else if ("TwoStageList".equals(mGameBindData.getGototemplate())) {
                    data = GameBindDataHelper.buildDataBySourceAndSubSource(mActivity, mGameBindData.getDatasourcetable(),
                            mGameBindData.getSubdatasourcetable());
                    mContentView = new TwoStageListTemplet(mActivity);
                    ((TwoStageListTemplet) mContentView).setmValueSpit(mGameBindData.getValuesplit());
                    mContentView.setMenuData(mGameBindData.getSourcekeyfield(), mBindValue, data, mInternalListener);
                } else {
                    // An unknown template returns before anything is added, leaving only the title
                    // and buttons.
                    return;
                }

                // The cast needs every template to be a view group; both grid templates are
                // FrameLayouts.
                contentWrapper.addView((ViewGroup) mContentView);
            } else {
                // Remote data is wired only for the two-stage list; other templates with an API
                // name get no content.
                if (!TextUtils.isEmpty(mGameBindData.getApiname())) {
                    GameBindDao mDao = new GameBindDao();
                    mDao.setListener(mRequestStatusListener);
                    Map<String, String> params = new HashMap<String, String>();

                    if ("TwoStageList".equals(mGameBindData.getGototemplate())) {
                        mContentView = new TwoStageListTemplet(mActivity);
                        ((TwoStageListTemplet) mContentView).setmValueSpit(mGameBindData.getValuesplit());
                        // The request goes out before the view is attached; its data arrives later
                        // through mRequestStatusListener.onSuccess, which calls setMenuData on
                        // this template.
                        mDao.getGameServerData(params, "SelectDialog", 0, true);
                        ViewGroup contentView = (ViewGroup) mContentView;
                        // A minimum height of 300 dp keeps the content area from collapsing while
                        // the list is still empty.
                        contentView.setMinimumHeight(UiUtils.dip2px(mActivity, 300));
                        contentWrapper.addView(contentView);
                    }
                }
            }
        }
    }

    /**
     * Receives the source key, the joined bind values and the joined display names of a finished
     * selection.
     */
    public interface OnMenuSelectListener {
        void onMenuSelect(String key, String bindValue, String showValue);
    }
}
