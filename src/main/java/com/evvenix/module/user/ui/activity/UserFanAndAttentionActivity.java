/*
 * Loads the users linked to a given user id, either their fans or the users they follow, through
 * UgcDao and lists their nicknames in a plain ListView. onCreate reads the extras, wires the
 * adapter and the tap handler, then starts the request with this activity as listener. onSuccess
 * refills mUsers and the adapter together, in the same order. The tap handler then turns a row
 * position back into a user id and opens the external page with it.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.UserListBean;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's fans ("isMyFans" true) or follows (the Me tab's counts, slot T.in4), by "user_id":
 * their nicknames; a tap opens that user's page (slot T.ex1).
 */
public class UserFanAndAttentionActivity extends BaseActivity implements IRequestStatusListener {

    private static final String TAG = "UserFanAndAttentionActivity";
    private final List<UserBean.UserMasterBean> mUsers = new ArrayList<UserBean.UserMasterBean>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fan_attention);
        setActionBar();
        // Without extras an empty Bundle supplies the defaults: the follows list, since isMyFans
        // is false, and a null user id.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        boolean fans = extras.getBoolean("isMyFans", false);
        setTitle(getString(fans ? R.string.user_fans_list_title : R.string.user_attention_list_title));
        mEmptyTv = (TextView) findViewById(R.id.user_list_empty);
        ListView list = (ListView) findViewById(R.id.user_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes mUsers directly. This holds because onSuccess adds each
                // user to mUsers and its nickname to mAdapter in the same order, so row i of the
                // list is mUsers.get(i).
                bundle.putString("user_id", mUsers.get(position).getUser_id());
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(UserFanAndAttentionActivity.this, 1, bundle);
            }
        });
        UgcDao dao = new UgcDao();
        dao.setListener(this);
        // The answer arrives in onSuccess or onError, because this activity was set as the dao's
        // listener just above.
        dao.getUserList(fans, extras.getString("user_id"), TAG, 100);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        UserListBean bean = (UserListBean) data;
        // Both lists are cleared before refilling, so a repeated answer replaces the rows rather
        // than appending to them; a null bean or null data leaves both lists empty.
        mUsers.clear();
        mAdapter.clear();
        if (bean != null && bean.getData() != null) {
            for (UserBean.UserMasterBean user : bean.getData()) {
                mUsers.add(user);
                mAdapter.add(user.getNickname());
            }
        }
        // For example, an answer with three users hides the empty text, and one with none shows
        // it.
        mEmptyTv.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // On failure only the empty text is shown; any rows from an earlier answer stay in the
        // list.
        mEmptyTv.setVisibility(View.VISIBLE);
    }
}
