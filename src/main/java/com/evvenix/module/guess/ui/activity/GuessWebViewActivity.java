package com.evvenix.module.guess.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.evvenix.module.guess.R;
import com.evvenix.module.sns.news.NewsWebFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

/**
 * The guess web page (page slot T.ex21, or a template tile; extras "VIEWTEMPLET_PARAM_WEBURL",
 * "VIEWTEMPLET_PARAM_TITLE", "VIEWTEMPLET_TYPE_UMENG"): the guess web fragment on that page.
 */
public class GuessWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String title = extras.getString("VIEWTEMPLET_PARAM_TITLE");
        // A missing or empty title falls back to the default.
        setTitle(TextUtils.isEmpty(title) ? "竞猜" : title);
        setContentView(R.layout.activity_fragment_host);
        // Added only on first creation, since the fragment manager restores it after recreation.
        if (savedInstanceState == null) {
            NewsWebFragment fragment = NewsWebFragment.newInstance(extras.getString("VIEWTEMPLET_PARAM_WEBURL"), false);
            // Written into the arguments before the fragment is added, so the fragment sees the
            // value from its start.
            fragment.getArguments().putString("VIEWTEMPLET_TYPE_UMENG", extras.getString("VIEWTEMPLET_TYPE_UMENG"));
            // commitNow rather than commit, so the fragment is already attached when the next line
            // runs.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
            // shown once attached (it reads its activity when it becomes visible)
            fragment.setUserVisibleHint(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
