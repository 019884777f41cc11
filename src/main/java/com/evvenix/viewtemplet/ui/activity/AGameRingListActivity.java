package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AGameRingListFrament;

/**
 * The ringtone template: the ringtones (the template's api, of hero id when one is given), to
 * play and to set as ringtone, alarm or notification sound.
 */
public class AGameRingListActivity extends BaseViewTemplet {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_fragment_activity);
        setActionBar();
        // Only on a fresh start. After recreation the fragment manager restores the fragment with
        // its arguments, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("VIEWTEMPLET", mViewTemplet);
            args.putString("VIEWTEMPLET_PARAM_ID", id);
            Fragment fragment = new AGameRingListFrament();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
