/*
 * Loads the blocked users once in onCreate through MessageDao, with this activity as its request
 * listener, and hands the result to BlackListAdapter. onSuccess casts the result to FriendListBean
 * and passes its data to the adapter. A missing or empty list, or a failed request, attaches an
 * empty-state view to the list's parent.
 */
package com.evvenix.module.sns.tim.Activity;

import android.os.Bundle;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.ui.adapter.BlackListAdapter;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.bean.FriendListBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * My black list (T.in8, from the settings): the users I blocked (im.getblacklist); each row can
 * take its user off the list (BlackListAdapter).
 */
public class BlackListActivity extends BaseActivity implements IRequestStatusListener {
    private static final int REQUEST_LIST = 100;

    private MessageDao mMessageDao;
    private BlackListAdapter mAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_list_layout);
        setActionBar();
        mActionBar.setTitle(R.string.black_list_title);
        mListView = (ListView) findViewById(R.id.black_list_view);
        mAdapter = new BlackListAdapter(this);
        mListView.setAdapter(mAdapter);
        mMessageDao = new MessageDao();
        mMessageDao.setListener(this);
        // The request takes no parameters; the answer arrives in onSuccess or onError below.
        mMessageDao.getBlackList(new HashMap<String, String>(), REQUEST_LIST);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // A null result returns before showEmpty, so the screen then shows neither rows nor the
        // empty view.
        if (isFinishing() || result == null) {
            return;
        }
        // Assumes the DAO delivers a FriendListBean for this request; any other type would throw
        // ClassCastException.
        FriendListBean list = (FriendListBean) result;
        // Set before the empty check so the adapter is cleared even when the list is null or
        // empty.
        mAdapter.setDataList(list.getData());
        if (list.getData() == null || list.getData().isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (!isFinishing()) {
            showEmpty();
        }
    }

    private void showEmpty() {
        // The empty view is added beside the list in the same parent, and setEmptyView makes the
        // ListView show it only while the adapter has no rows.
        android.view.View empty = EmptyViewUtils.getEmptyView(this, R.drawable.no_data, getString(R.string.no_blacklist));
        ((android.view.ViewGroup) mListView.getParent()).addView(empty);
        mListView.setEmptyView(empty);
    }
}
