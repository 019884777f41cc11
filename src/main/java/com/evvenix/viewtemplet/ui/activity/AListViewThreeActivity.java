/*
 * Shows the article list screen. It finds or creates the AListViewThreeFragment in the container
 * and passes it the template, id, title and picture. It then makes that fragment the listener of
 * the search box, so search taps go to the list.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.searchview.SearchEditText;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AListViewThreeFragment;

/**
 * The article list template: an album's header and articles (supersubject.list, or found by alias
 * with supersubject.getheaderbyalias), under a search box that opens the search of this album.
 */
public class AListViewThreeActivity extends BaseViewTemplet {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_alistviewthree_activity);
        setActionBar();
        // Looks the fragment up instead of checking savedInstanceState, because the search box
        // must be wired to the fragment in both cases, including when recreation restores it.
        AListViewThreeFragment fragment = (AListViewThreeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putParcelable("VIEWTEMPLET", mViewTemplet);
            args.putString("VIEWTEMPLET_PARAM_ID", id);
            args.putString("VIEWTEMPLET_PARAM_TITLE", title);
            args.putString("VIEWTEMPLET_PARAM_PIC", pic);
            fragment = new AListViewThreeFragment();
            fragment.setArguments(args);
            // The commit runs later, but the listener needs only the object reference, so the
            // search box can be wired before the fragment is attached.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        ((SearchEditText) findViewById(R.id.search_edit)).setOnSearchClickListener(fragment);
    }
}
