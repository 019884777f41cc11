/*
 * Shows the album detail screen by adding one AlbumDetailListFragment, with the template, id,
 * title and picture as its arguments.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AlbumDetailListFragment;

/**
 * The album detail template (names containing "AlbumDetail"): the topics of album id
 * (supersubject.list) in the grid the template's item view names.
 */
public class AlbumDetailListActivity extends BaseViewTemplet {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_fragment_activity);
        setActionBar();
        // A recreated activity already holds the restored fragment, so no second one is added.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("VIEWTEMPLET", mViewTemplet);
            // The id goes under "subId", not the "VIEWTEMPLET_PARAM_ID" key the other screens use,
            // so the fragment must read this key.
            args.putString("subId", id);
            args.putString("VIEWTEMPLET_PARAM_TITLE", title);
            args.putString("VIEWTEMPLET_PARAM_PIC", pic);
            Fragment fragment = new AlbumDetailListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
