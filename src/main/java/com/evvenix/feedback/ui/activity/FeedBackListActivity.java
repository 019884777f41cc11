/*
 * Hosts FeedBackListFragment in its container under an action bar titled with the feedback list
 * string, and the home button navigates back through ActivityUtils.goBack.
 */
package com.evvenix.feedback.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.feedback.R;
import com.evvenix.feedback.ui.fragment.FeedBackListFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

public class FeedBackListActivity extends BaseActivity {


    private FeedBackListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);
        setActionBar();
        setTitle(getResources().getString(R.string.my_feedback_list));
        FragmentManager manager = getSupportFragmentManager();
        fragment = (FeedBackListFragment) manager.findFragmentById(R.id.feedback_list_content);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found, which avoids stacking duplicates. commitAllowingStateLoss does not
        // throw if the state has already been saved.
        if (fragment == null) {
            fragment = new FeedBackListFragment();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.feedback_list_content,fragment,getResources().getString(R.string.my_feedback_list));
            ft.commitAllowingStateLoss();
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                ActivityUtils.goBack(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
