/*
 * Shows the About screen. When the user is logged in, it shows the nickname and a colored line
 * counting days with the app. It also has links that open pages in WebViewActivity, a store link,
 * and a share entry. The activity implements the share content and platform callbacks: it builds
 * the share model on request and forwards platform actions to a ShareHelper created on first use.
 * Most URL strings pass through InitHelper.replaceServerDomain before being shown or opened. A
 * long press on the icon shows a toast with the distribution channel and fixed version labels.
 */
package com.evvenix.corelib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.corelib.R;
import com.evvenix.model.ShareContentModel;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.meituan.android.walle.WalleChannelReader;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener, PlatformCallBack, ShareContentListener {

    private ShareManager shareManager;
    private TextView mNicknameTextView;
    private TextView mUseTimeTextView;
    /**
     * Created on the first platform action and reused for later ones.
     */
    private ShareHelper mShareHelper;
    private ImageView appIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is handed to the manager, which ties the callbacks implemented below to
        // this screen.
        shareManager = new ShareManager(this);
        setTitle(getString(R.string.about));
        setContentView(R.layout.activity_about_us);
        setActionBar();
        initView();
    }

    private void initView() {

        mNicknameTextView = (TextView) findViewById(R.id.nickname);
        mUseTimeTextView = (TextView) findViewById(R.id.use_time);
        appIcon = (ImageView) findViewById(R.id.icon);

        // Returning false leaves the long press unconsumed, so the view's normal handling goes on
        // after the toast.
        appIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The channel is read from the installed package by the Walle library.
                String channel = "Channel: " + WalleChannelReader.getChannel(getApplicationContext());

                ToastUtil.showToastLong(BaseActivity.getCurrentActivity(), channel + "\nUI_Version: 1.6.1\nProduct_Version: 1.7.9");
                return false;
            }
        });

        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            // Any exception from the theme lookups or the span setup leaves the use-time line
            // unset. The nickname below is still filled in.
            try {
                // Days count from one: a gap count of 0 shows 1, so a first-day user never sees
                // zero.
                Long useDay = AppEngine.getInstance().getUserInfoHelper().getGapCount() + 1L;
                int textColor1 = ThemeUtil.getTextColor(AboutUsActivity.this, R.attr.t_1);
                int textColor2 = ThemeUtil.getTextColor(AboutUsActivity.this, R.attr.t_7);
                String resultTxt = "掌游宝已经陪伴您" + useDay + "天了";

                SpannableString ss = new SpannableString(resultTxt);
                // Three spans give the fixed prefix and suffix the t_1 color and the day number
                // the t_7 color, with offsets taken from string lengths. For example, with useDay
                // 12, the eight-character prefix covers 0 to 8 and the number covers 8 to 10.
                ss.setSpan(new ForegroundColorSpan(textColor1), 0, "掌游宝已经陪伴您".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(textColor2), "掌游宝已经陪伴您".length(), ("掌游宝已经陪伴您" + useDay).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(textColor1), ("掌游宝已经陪伴您" + useDay).length(), resultTxt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mUseTimeTextView.setText(ss);
            } catch (Exception e) {
            }

            mNicknameTextView.setText(AppEngine.getInstance().getUserInfoHelper().getUser().getNickname());
        } else {
            // Logged-out users see neither the nickname nor the use-time line.
            mNicknameTextView.setVisibility(View.GONE);
            mUseTimeTextView.setVisibility(View.GONE);
        }

        findViewById(R.id.duty).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        TextView official_website = (TextView) findViewById(R.id.official_website);
        // The label shows the URL after domain replacement, the same string the click below opens.
        official_website.setText(InitHelper.replaceServerDomain(getString(R.string.official_website)));
        official_website.setOnClickListener(this);
        TextView tougao_website = (TextView) findViewById(R.id.tougao_website);
        tougao_website.setText(InitHelper.replaceServerDomain(getString(R.string.official_tougao_url)));
        tougao_website.setOnClickListener(this);

        // The contribution row is hidden when its URL resource is empty, so a build without that
        // link shows no row for it.
        if (TextUtils.isEmpty(getResources().getString(R.string.official_tougao_url))) {
            findViewById(R.id.tougao_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tougao_layout).setVisibility(View.VISIBLE);
        }

        // The cooperation row follows the same rule, based on its own string resource.
        if (TextUtils.isEmpty(getResources().getString(R.string.cooperation_qq))) {
            findViewById(R.id.cooperation).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cooperation).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any soft keyboard when the screen resumes. The focused view and its window
        // token are checked first because hideSoftInputFromWindow needs a token.
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, whatever the target. The share branch also checks the connection
        // itself before opening the share panel.
        NetworkUtils.checkNetWork(this);
        if (v.getId() == R.id.duty) {
            Bundle b = new Bundle();
            b.putString("VIEWTEMPLET_PARAM_WEBURL", InitHelper.replaceServerDomain(getString(R.string.duty_url)));
            b.putString("VIEWTEMPLET_PARAM_TITLE", this.getString(R.string.duty));
            b.putBoolean("IS_SHOW_MENU", false);
            ActivityUtils.next(this, WebViewActivity.class, b);
        } else if (v.getId() == R.id.share) {
            if (NetworkUtils.isConnect(this)) {
                shareManager.show();
            }
        } else if (v.getId() == R.id.lol_info) {
            // The market scheme opens a store search for this exact package name.
            Uri uri = Uri.parse("market://search?q=pname:" + AndroidApiUtils.getPackageName(this));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            ActivityUtils.next(getCurrentActivity(), it);
        } else if (v.getId() == R.id.official_website) {
            Bundle b = new Bundle();
            b.putString("VIEWTEMPLET_PARAM_WEBURL", InitHelper.replaceServerDomain(getString(R.string.official_website)));
            b.putString("VIEWTEMPLET_PARAM_TITLE", this.getString(R.string.official_website_title));
            b.putBoolean("IS_SHOW_MENU", false);
            ActivityUtils.next(this, WebViewActivity.class, b);
        } else if (v.getId() == R.id.tougao_website) {
            Bundle b = new Bundle();
            // The contribution page opens with its raw URL resource and no title extra.
            b.putString("VIEWTEMPLET_PARAM_WEBURL", getString(R.string.official_tougao_url));
            b.putBoolean("IS_SHOW_MENU", false);
            ActivityUtils.next(this, WebViewActivity.class, b);
        }
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType type) {

        // Returns the same model for every platform, since type is not read. The launcher icon is
        // decoded again on each call.
        ShareContentModel model = new ShareContentModel();

        model.setTitle(getResources().getString(R.string.about_share_title));
        model.setText(getResources().getString(R.string.about_share_content));
        model.setTitleUrl(InitHelper.replaceServerDomain(getResources().getString(R.string.about_share_titleurl)));
        model.setUrl(InitHelper.replaceServerDomain(getResources().getString(R.string.about_share_url)));
        model.setShareBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        model.setSite(getResources().getString(R.string.about_share_site));
        model.setSiteUrl(getResources().getString(R.string.about_share_siteurl));

        return model;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType action, ShareEnum.PlatformType type) {
        // Created lazily so that screens where nothing is shared never create a helper.
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper();
        }
        mShareHelper.onPlatformAction(this, action, type);
    }
}
