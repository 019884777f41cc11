package com.evvenix.module.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.ui.fragment.UserFragment;

import java.util.List;

/**
 * Hosts the Me tab as MainActivity does (tab 4): a UserFragment with the user id as its argument,
 * and the results of the screens it opens handed on to the fragments.
 */
public class MeTabHost extends AppCompatActivity {

    UserFragment mUserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container needs an id for the fragment transaction to add into; a framework id
        // serves without declaring one.
        content.setId(android.R.id.custom);
        setContentView(content);
        mUserFragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
        bundle.putBoolean("is_personal_center", true);
        mUserFragment.setArguments(bundle);
        // Committed now so the fragment's views exist as soon as the activity is set up, and tests
        // can find them at once.
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, mUserFragment, "user")
                .commitNowAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fs = getSupportFragmentManager().getFragments();
        for (Fragment f : fs) {
            if (f != null && f.isAdded()) {
                // Codes started from a fragment carry the fragment's index in the upper 16 bits;
                // the mask gives back the code it asked for, such as 801.
                f.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
        }
    }
}
