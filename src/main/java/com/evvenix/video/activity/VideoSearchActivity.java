/*
 * Runs a video search screen whose hint comes from the launching intent. A search starts either
 * from the keyboard's search action or from a tap on the search label. Both paths call
 * checkSearchText to settle the keyword in mSearchWord, then hide the keyboard and call
 * getSearchResult. The first search adds a result fragment that gets the keyword as an argument,
 * and later searches pass the new keyword to that same fragment. After the activity is recreated,
 * the fragment already in the container is looked up so it is reused rather than added again.
 */
package com.evvenix.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.ClearEditText;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.ui.BaseActivity;
import com.evvenix.video.R;
import com.evvenix.video.fragment.VideoSearchResultFragment;

public class VideoSearchActivity extends BaseActivity {
    private View.OnClickListener mClickListener;
    private ImageView mBackBtn;
    private ClearEditText mClearEditText;
    private TextView mSearchTv;
    private String mHintWord;
    private VideoSearchResultFragment mResultFragment;
    private String mSearchWord;
    private FragmentTransaction mFragmentTran;
    private String tag = VideoSearchActivity.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        hiddenAcitonBar();
        Intent intent = getIntent();
        if (null != intent) {
            // The extra becomes the field's hint, and checkSearchText falls back to the hint as
            // the keyword when nothing is typed.
            mHintWord = intent.getStringExtra("VIEWTEMPLET_PARAM_TITLE");
        }
        // This must run before initView, because initView attaches mClickListener to both views;
        // in the reverse order the views would get a null listener.
        createListener();
        initView();
        // On recreation the fragment manager restores the result fragment into the container.
        // Keeping a reference to it makes getSearchResult call searchWithKeyword instead of adding
        // a second fragment.
        if (null != savedInstanceState) {
            mResultFragment = (VideoSearchResultFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.video_search_container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back whenever the screen returns to the
        // foreground.
        SmileyPickerUtility.showKeyBoard(mClearEditText);

    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.back);
        mSearchTv = (TextView) findViewById(R.id.search);
        mClearEditText = (ClearEditText) findViewById(R.id.search_edittext);
        mClearEditText.setHint(mHintWord);
        if (ThemeUtil.isNight()) {
            mClearEditText.setBackgroundResource(R.drawable.search_bg_night);
        }
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (checkSearchText()) {

                        hideSoftInput();
                        getSearchResult();
                    }
                    // Any search action counts as handled, even when the keyword check fails and
                    // only a toast is shown, so the editor does not run its default action.
                    handled =  true;
                }
                return handled;
            }
        });
        mBackBtn.setOnClickListener(mClickListener);
        mSearchTv.setOnClickListener(mClickListener);
    }

    /**
     * Returns true and stores mSearchWord when a keyword exists. Non-blank typed text is used
     * trimmed, and an empty field falls back to the hint. Whitespace-only typed text shows the
     * toast and returns false, even when a hint exists. For example, "  cats " gives "cats", while
     * "   " gives false.
     */
    private boolean checkSearchText() {
        boolean isRight = false;
        Editable editable = mClearEditText.getText();
        CharSequence hintStr = mClearEditText.getHint();
        String typedText;
        if (null == editable) {
            if (TextUtils.isEmpty(hintStr)) {
                ToastUtil.showToast(this, getResources().getString(R.string.video_search_no_key));

            } else {
                isRight = true;
                mSearchWord = hintStr.toString();
            }
        } else {
            typedText = editable.toString();
            if (TextUtils.isEmpty(typedText)) {
                if (TextUtils.isEmpty(hintStr)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.video_search_no_key));

                } else {
                    mSearchWord = hintStr.toString();
                    isRight = true;
                }

            } else {
                // Only typed text is trimmed; a hint is used exactly as given.
                typedText = typedText.trim();
                if (TextUtils.isEmpty(typedText)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.video_search_no_key));

                } else {
                    mSearchWord = typedText;
                    isRight = true;
                }
            }
        }
        return isRight;
    }

    /**
     * The first call builds the fragment and carries the keyword under the same key that the
     * intent used, then commits an add into the container. Every later call takes the else branch,
     * because mResultFragment is then non-null.
     */
    private void getSearchResult() {
        if (null == mResultFragment) {
            mResultFragment = new VideoSearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("VIEWTEMPLET_PARAM_TITLE", mSearchWord);
            if (null == mFragmentTran) {
                mFragmentTran = getSupportFragmentManager().beginTransaction();
            }
            mResultFragment.setArguments(bundle);
            mFragmentTran.add(R.id.video_search_container, mResultFragment);
            mFragmentTran.commit();
        } else {
            mResultFragment.searchWithKeyword(mSearchWord);
        }
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves through ActivityUtils.goBack. The search label repeats the keyboard
                // action's steps: check, hide the keyboard, then search.
                if (R.id.back == v.getId()) {
                    ActivityUtils.goBack(VideoSearchActivity.this);
                } else if (R.id.search == v.getId()) {
                    if (checkSearchText()) {

                        hideSoftInput();
                        getSearchResult();
                    }

                }
            }
        };
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        if (ThemeUtil.isNight()) {
            mClearEditText.setBackgroundResource(R.drawable.search_bg_night);
        } else {
            mClearEditText.setBackgroundResource(R.drawable.search_bg);
        }
        ThemeUtil.setTextColor(R.attr.t_6,mClearEditText);
        ThemeUtil.setTextColorHint(R.attr.t_2,mClearEditText);

        if (mResultFragment != null) {
            mResultFragment.onThemeChange();
        }
        ThemeUtil.setBackGroundColor(R.attr.b_3, findViewById(R.id.root_v));
    }
}
