package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AlbumListFragment;

/**
 * The album grid template (names containing "AlbumList"): the albums of album id (api
 * supersubject.getsub or supersubject.getheaderbyalias), each opening the next template.
 */
public class AlbumListActivity extends BaseViewTemplet {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_fragment_activity);
        setActionBar();
        // Only on a fresh start. mViewTemplet must be non-null here, since getApi is called on it.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("VIEWTEMPLET", mViewTemplet);
            // This fragment reads its keys as "Id" and "api".
            args.putString("Id", id);
            args.putString("api", mViewTemplet.getApi());
            Fragment fragment = new AlbumListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
