/*
 * Runs a keyword search over one template page's content. onCreate reads the template, subId and
 * identify from the intent, then either reuses the results fragment the fragment manager restored
 * or adds a new one of the kind identify picks, and registers itself as its paging listener. A
 * search from the box or the button either hands the keyword to the grid fragment or posts it
 * through ViewTempletDao; answers come back to onSuccess, which gives them to the fragment,
 * replacing or appending by request code.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.fragment.Search_BaseSearchFragment;
import com.evvenix.viewtemplet.ui.fragment.Search_CommonGridFragment;
import com.evvenix.viewtemplet.ui.fragment.Search_LFragment1;
import com.evvenix.viewtemplet.ui.fragment.Search_TopicFragment;

import java.util.HashMap;

/**
 * The search of a template page: a keyword box over the results. identify picks the results page:
 * "4" the articles of album subId (Search_LFragment1), "2" and "3" a grid of albums that searches
 * itself with the template's api (Search_CommonGridFragment), anything else topics
 * (Search_TopicFragment). The article and topic searches post supersubject.search (keyword,
 * subId, lastId); a later page is asked for from the last id the results page hands back.
 */
public class Search_CommonSearchActivity extends BaseActivity implements IRequestStatusListener,
        Search_BaseSearchFragment.PageLoadingListener {
    public static final String API_SEARCH = "supersubject.search";
    /**
     * The two request codes tell onSuccess whether an answer is a fresh first page or a page to
     * append.
     */
    private static final int REQUEST_SEARCH = 101;
    private static final int REQUEST_MORE = 102;

    private EditText mSearchEdit;
    private Search_BaseSearchFragment mResultFragment;
    private ViewTempletDao mViewTempletDao;
    private ViewTempletListBean.ViewTemplet mViewTemplet;
    private String mSubId;
    private String mIdentify;
    /**
     * Holds the last keyword that passed the empty check; paging reuses it so a later page matches
     * the shown results even if the box has since been edited.
     */
    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_search_activity);
        hiddenAcitonBar();
        // Missing extras become an empty bundle, so the reads below give null rather than failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mViewTemplet = extras.getParcelable("VIEWTEMPLET");
        mSubId = extras.getString("subId");
        mIdentify = extras.getString("identify");
        mViewTempletDao = new ViewTempletDao(this);
        mViewTempletDao.setListener(this);

        // After recreation the manager has restored the fragment, so a second one is not added;
        // the paging listener is set in both cases so the current activity receives load-more
        // calls.
        mResultFragment = (Search_BaseSearchFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (mResultFragment == null) {
        Bundle args = new Bundle();
        args.putParcelable("VIEWTEMPLET", mViewTemplet);
        args.putString("subId", mSubId);
        if ("2".equals(mIdentify) || "3".equals(mIdentify)) {
            args.putString("id", extras.getString("id"));
            // A null template sends a null api to the grid.
            args.putString("api", mViewTemplet == null ? null : mViewTemplet.getApi());
            args.putString("identify", mIdentify);
            mResultFragment = new Search_CommonGridFragment();
        } else if ("4".equals(mIdentify)) {
            mResultFragment = new Search_LFragment1();
        } else {
            mResultFragment = new Search_TopicFragment();
        }
        mResultFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, mResultFragment).commit();
        }
        mResultFragment.setPageLoadingListener(this);

        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search and is consumed; other actions
                // go on to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search() {
        String keyword = mSearchEdit.getText().toString().trim();
        // A blank or space-only box shows the hint as a toast and changes nothing, not even
        // mKeyword.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(this, getString(R.string.search_hint));
            return;
        }
        mKeyword = keyword;
        hideSoftInput();
        if (mResultFragment instanceof Search_CommonGridFragment) {
            ((Search_CommonGridFragment) mResultFragment).initAlbumList(false, keyword);
        } else {
            // Last id "0" asks for the first page; REQUEST_SEARCH makes the answer replace the
            // shown results.
            request("0", REQUEST_SEARCH);
        }
    }

    private void request(String lastId, int requestCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", API_SEARCH);
        params.put("params[keyword]", mKeyword);
        params.put("params[lastId]", lastId);
        // subId is sent only when present; otherwise the parameter is left out.
        if (!TextUtils.isEmpty(mSubId)) {
            params.put("params[subId]", mSubId);
        }
        // Always skips the cache, so each search and each page is asked of the server.
        mViewTempletDao.getAListViewThreeBean(params, requestCode, false);
    }

    @Override
    public void onPageLoadMore(String lastId) {
        // Load-more requests before any keyword has been searched are ignored.
        if (!TextUtils.isEmpty(mKeyword)) {
            request(lastId, REQUEST_MORE);
        }
    }

    @Override
    public void onPageLoadFinished(Search_BaseSearchFragment fragment) {
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // Answers that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        // For example a REQUEST_MORE answer is passed with true, a REQUEST_SEARCH answer with
        // false; a null bean is passed on as it is.
        mResultFragment.setSearchResult(bean, requestCode == REQUEST_MORE);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Every failure shows the not-connected toast; the fragment gets no call.
        if (!isFinishing()) {
            ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
        }
    }
}
