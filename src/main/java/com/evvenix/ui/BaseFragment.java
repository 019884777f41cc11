package com.evvenix.ui;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The base of the app's fragments: mView holds the view the fragment made in onCreateView.
 */
public class BaseFragment extends Fragment {
    /**
     * Null until a subclass assigns it.
     */
    protected View mView;

    /**
     * Called when the day/night theme changed; fragments override it to recolour their views.
     */
    public void onThemeChange() {
    }
}
