/*
 * Hosts a GuessListFragment in the shared fragment host layout, passing it all of the activity's
 * extras, and reports RESULT_OK whether the user leaves by the up button or by back.
 */
package com.evvenix.module.guess.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.fragment.GuessListFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

/**
 * The guess list (guess slot G.ex6, extra "column_id"): the open guesses by match or topic, each
 * option opening the payment popup.
 */
public class GuessListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("竞猜");
        setContentView(R.layout.activity_fragment_host);
        // Runs only on a fresh start; after recreation the fragment manager restores the fragment,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            GuessListFragment fragment = new GuessListFragment();
            // An empty Bundle is used when the intent has no extras, so the fragment's arguments
            // are never null.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The result is set first here as in onBackPressed, so both ways out report RESULT_OK.
            setResult(RESULT_OK);
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
