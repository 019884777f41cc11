package com.evvenix.video.activity;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.evvenix.ui.BaseActivity;
import com.evvenix.video.R;
import com.evvenix.video.fragment.VideoListFragment;

/**
 * The video list of one sub-tag (a template's native page, or a collection's cell): the extras
 * VIEWTEMPLET_PARAM_ID/TITLE/PIC go to VideoListFragment, whose header scrolls under a
 * see-through action bar that turns opaque, with the title, as the header leaves.
 */
public class VideoDetailActivity extends BaseActivity {

    private ColorDrawable mActionBarBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After super.onCreate, so the theme and the action bar exist.
        setActionBar();
        setContentView(R.layout.activity_video_detail);
        // colorPrimary of the current theme; 0 (transparent) when the theme does not define it.
        TypedArray colors = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        mActionBarBg = new ColorDrawable(colors.getColor(0, 0));
        colors.recycle();
        // The screen starts with a see-through bar and no title.
        updateActionBarBg(0, "");
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // adding it again would make two.
        if (savedInstanceState == null) {
            VideoListFragment fragment = new VideoListFragment();
            Bundle args = getIntent().getExtras();
            // The fragment gets its own copy of the extras. With no extras it gets an empty
            // bundle.
            fragment.setArguments(args == null ? new Bundle() : new Bundle(args));
            getSupportFragmentManager().beginTransaction().add(R.id.video_detail_container, fragment).commit();
        }
    }

    /**
     * The action bar's background at this alpha (0 see-through .. 255 opaque, larger values count
     * as opaque); the title shows once it is opaque.
     */
    public void updateActionBarBg(int alpha, String title) {
        if (getSupportActionBar() == null) {
            return;
        }
        // Clamped: -20 gives 0, 300 gives 255.
        int value = Math.max(0, Math.min(255, alpha));
        mActionBarBg.setAlpha(value);
        getSupportActionBar().setBackgroundDrawable(mActionBarBg);
        // The title shows only at exactly 255; at 254 it stays empty.
        getSupportActionBar().setTitle(value == 255 ? title : "");
    }
}
