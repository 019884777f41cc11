/*
 * Shows the wallpaper screen by placing one AGameWallPaperFragment in the container and handing it
 * the template under the key "VIEWTEMPLET".
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AGameWallPaperFragment;

/**
 * The wallpaper template: the wallpaper grid (the template's api); a picture opens the pager.
 */
public class AGameWallPaperActivity extends BaseViewTemplet {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_fragment_activity);
        setActionBar();
        // Only on a first start: after recreation the fragment manager restores the fragment added
        // earlier, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // Unlike the ringtone screen, no id parameter is passed, so the fragment works from
            // the template alone.
            args.putParcelable("VIEWTEMPLET", mViewTemplet);
            Fragment fragment = new AGameWallPaperFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
