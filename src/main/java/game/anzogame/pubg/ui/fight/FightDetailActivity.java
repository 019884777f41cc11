/*
 * Shows one match's statistics for a player and lets the user share a captured image of the page.
 * onCreate reads the match id, player name, rating and rating change from the intent, then wires
 * the share dialog and the views, and only then calls fetchData, whose callbacks need
 * mLoadStatusView. A successful response is parsed into mFightDetailData, and showData fills the
 * views from it. From then on, the share button opens the dialog, whose content listener snapshots
 * the scroll view into a bitmap.
 */
package game.anzogame.pubg.ui.fight;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.UMengAgent;
import com.evvenix.base.InitHelper;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;
import com.evvenix.ui.BaseActivity;
import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.anzogame.pubg.beans.FightDetailBean;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 单局战况详情页
 */

public class FightDetailActivity extends BaseActivity {

    /**
     * match_id and pubg_name are sent as the request parameters and passed on unchanged to
     * KillListActivity.
     */
    private String match_id;
    private String pubg_name;
    /**
     * Shown as-is in the rating view; the response data does not supply it.
     */
    private String rating;
    /**
     * Null until a response parses; showData and the share click both return early while it is
     * null.
     */
    private FightDetailBean.DataBean mFightDetailData;
    /**
     * 加载
     */
    private LoadStatusView mLoadStatusView;
    private ImageView share;
    private ShareManager mShareManager;
    private View codeLayout;
    private ShareHelper mShareHelper;
    private View mToolbar;
    /**
     * Text starting with "-" is shown as a loss, "0" shows nothing, and anything else gets a
     * leading "+".
     */
    private String change_rating = ""; // 天梯分变化
    private View mCheckKillList;
    /**
     * Loaded once from assets and applied to every numeric TextView and to the date fields.
     */
    private Typeface pubgNumFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fight_detail);
        hiddenAcitonBar();
        setStatusBarStyle(true);
        setStatusViewBackgroundColor(findViewById(R.id.root_view), getResources().getColor(R.color.transparent));
        pubgNumFont = Typeface.createFromAsset(getAssets(), "fonts/pubg_num.otf");
        if (getIntent() != null) {
            match_id = getIntent().getStringExtra("match_id");
            pubg_name = getIntent().getStringExtra("pubg_name");
            rating = getIntent().getStringExtra("rating");
            change_rating = getIntent().getStringExtra("change_rating");
        }
        // initView must run before fetchData, because the request's onStart callback calls
        // showLoading on mLoadStatusView.
        initShareManager();
        initView();
        fetchData();

        UMengAgent.onEvent(this, "f_data_one_exploits");
    }

    private void initView() {
        codeLayout = findViewById(R.id.code_layout);
        mLoadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
        mToolbar = findViewById(R.id.tool_bar);
        mCheckKillList = findViewById(R.id.check_kill_list);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(onClickListener);
        findViewById(R.id.page_back).setOnClickListener(onClickListener);
        mCheckKillList.setOnClickListener(onClickListener);
        // Retry repeats the same request with the match_id and pubg_name read in onCreate.
        mLoadStatusView.setRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
    }

    private void showData() {
        if (mFightDetailData == null) {
            return;
        }
        // Once data arrives, the toolbar turns transparent and its back, title and share icons
        // switch to white.
        ImageView page_back = (ImageView) findViewById(R.id.page_back);
        TextView page_title = (TextView) findViewById(R.id.page_title);
        mToolbar.setBackgroundResource(R.drawable.mc_transparent_bg);
        page_back.setImageResource(R.drawable.tab_white_back);
        page_title.setTextColor(Color.WHITE);
        share.setImageResource(R.drawable.topic_filter_share_white);

        ImageView steam_avatar = (ImageView) findViewById(R.id.steam_avatar);
        TextView steam_name = (TextView) findViewById(R.id.steam_name);
        TextView mode_server = (TextView) findViewById(R.id.mode_server);
        TextView win_word = (TextView) findViewById(R.id.win_word);
        TextView rating_tv = (TextView) findViewById(R.id.rating);
        TextView change_rating_tv = (TextView) findViewById(R.id.change_rating);
        TextView rank = (TextView) findViewById(R.id.rank);
        TextView kill_times = (TextView) findViewById(R.id.kill_times);
        TextView survived_time = (TextView) findViewById(R.id.survived_time);
        TextView damage = (TextView) findViewById(R.id.damage);
        TextView headshot_times = (TextView) findViewById(R.id.headshot_times);
        TextView move_distance = (TextView) findViewById(R.id.move_distance);
        TextView assists_times = (TextView) findViewById(R.id.assists_times);
        TextView heal_times = (TextView) findViewById(R.id.heal_times);
        TextView stunned = (TextView) findViewById(R.id.stunned);
        TextView walk_distance = (TextView) findViewById(R.id.walk_distance);
        TextView ride_distance = (TextView) findViewById(R.id.ride_distance);

        // The transparent placeholder leaves the avatar blank until the image loads.
        Glide.with(this)
                .load(mFightDetailData.getAvatar_url())
                .asBitmap()
                .placeholder(R.color.transparent)
                .into(steam_avatar);
        steam_name.setText(mFightDetailData.getNickname());
        showMatchTime(mFightDetailData.getMatch_time());
        // Shows the mode with the server area in brackets, e.g. "Mode(Area)".
        mode_server.setText(mFightDetailData.getMode() + "(" + mFightDetailData.getServer_area() + ")");
        win_word.setText(mFightDetailData.getWin_word());
        rating_tv.setText(rating);
        rank.setText(mFightDetailData.getRank());
        // For example, "-5" keeps its sign in colour t_19_2, "0" clears the text, and "12" becomes
        // "+12" in green #6fc451.
        if (change_rating.startsWith("-")) {
            change_rating_tv.setText(change_rating);
            change_rating_tv.setTextColor(getResources().getColor(R.color.t_19_2));
        } else if (change_rating.equals("0")) {
            change_rating_tv.setText("");
        } else {
            change_rating_tv.setText("+" + change_rating);
            change_rating_tv.setTextColor(Color.parseColor("#6fc451"));
        }
        kill_times.setText(mFightDetailData.getKill_times());
        // The survival time is converted by 60, e.g. "491" becomes "8.18".
        survived_time.setText(unitConversion(mFightDetailData.getSurvived_time(), 60));
        damage.setText(mFightDetailData.getDamage());
        headshot_times.setText(mFightDetailData.getHeadshot_times());
        // Distances are converted by 1000, e.g. "491" becomes "0.49"; the walk and ride distances
        // below use the same rule.
        move_distance.setText(unitConversion(mFightDetailData.getMove_distance(), 1000));
        assists_times.setText(mFightDetailData.getAssists_times());
        heal_times.setText(mFightDetailData.getHeal_times());
        stunned.setText(mFightDetailData.getStunned());
        walk_distance.setText(unitConversion(mFightDetailData.getWalk_distance(), 1000));
        ride_distance.setText(unitConversion(mFightDetailData.getRide_distance(), 1000));

        rating_tv.setTypeface(pubgNumFont);
        change_rating_tv.setTypeface(pubgNumFont);
        rank.setTypeface(pubgNumFont);
        kill_times.setTypeface(pubgNumFont);
        survived_time.setTypeface(pubgNumFont);
        damage.setTypeface(pubgNumFont);
        headshot_times.setTypeface(pubgNumFont);
        move_distance.setTypeface(pubgNumFont);
        assists_times.setTypeface(pubgNumFont);
        heal_times.setTypeface(pubgNumFont);
        stunned.setTypeface(pubgNumFont);
        walk_distance.setTypeface(pubgNumFont);
        ride_distance.setTypeface(pubgNumFont);
        // The gradient shader replaces the plain text colour on these three views only.
        setFontGradient(win_word);
        setFontGradient(rating_tv);
        setFontGradient((TextView) findViewById(R.id.app_name));
        LinearLayout content_layout = (LinearLayout) findViewById(R.id.content_layout);
        // Sets the minimum content height to the screen height minus the toolbar and status bar.
        // mTopStatusView is used when the base class provides it; otherwise the height comes from
        // the system status_bar_height dimension.
        if (mTopStatusView != null) {
            content_layout.setMinimumHeight(UiUtils.getScreenHeight(this) - mToolbar.getHeight() - mTopStatusView.getHeight());
        } else {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int heightresourceId = getResources().getDimensionPixelSize(resourceId);
            content_layout.setMinimumHeight(UiUtils.getScreenHeight(this) - mToolbar.getHeight() - heightresourceId);
        }
    }

    /**
     * matchTime is read as epoch seconds and multiplied by 1000 for Calendar. A null or
     * non-numeric value throws inside the try, which leaves the year and date views unchanged.
     */
    private void showMatchTime(String matchTime) {
        TextView year = (TextView) findViewById(R.id.year);
        TextView date = (TextView) findViewById(R.id.date);
        year.setTypeface(pubgNumFont);
        date.setTypeface(pubgNumFont);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(matchTime) * 1000);
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            year.setText(String.valueOf(y));
            // Calendar months count from zero, so +1 is needed; for example, month 2 is printed as
            // "3/d".
            date.setText((m + 1) + "/" + d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts api record.detailinfo with bracketed parameter keys. onStart shows the loading state
     * and a network error shows the failed state. On success, an exception from parsing or from
     * showData also shows the failed state. If the response has no data object, showData returns
     * early and the view is still marked complete.
     */
    private void fetchData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "record.detailinfo");
        map.put("params[match_id]", match_id);
        map.put("params[pubg_name]", pubg_name);
        GameApiClient.post(map, "SquareHotFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    FightDetailBean data = JSON.parseObject(response, FightDetailBean.class);
                    mFightDetailData = data.getData();
                    showData();
                    mLoadStatusView.loadComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadStatusView.showFailed();
                }
            }

            @Override
            public void onStart() {
                mLoadStatusView.showLoading();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadStatusView.showFailed();
            }
        }, true);
    }

    /**
     * One listener handles the share, back and kill-list views, choosing the action by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.share) {
                // The share event is counted before the data check, so taps made before loading
                // finishes are also recorded.
                UMengAgent.onEvent(FightDetailActivity.this, "f_data_one_exploits_share");
                if (mFightDetailData == null) {
                    return;
                }
                if (NetworkUtils.isConnect(FightDetailActivity.this)) {
                    mShareManager.show();
                    // codeLayout stays visible from this tap until the dialog's dismiss listener
                    // hides it again.
                    codeLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(FightDetailActivity.this, "网络异常");
                }
            } else if (v.getId() == R.id.page_back) {
                finish();
            } else if (v.getId() == R.id.check_kill_list) {
                Bundle mBundle = new Bundle();
                mBundle.putString("match_id", match_id);
                mBundle.putString("pubg_name", pubg_name);
                ActivityUtils.next(FightDetailActivity.this, KillListActivity.class, mBundle);
            }
        }
    };

    /**
     * Wires three callbacks: one builds each platform's share content, one forwards platform
     * actions to a lazily created ShareHelper, and one hides codeLayout on dismiss.
     */
    private void initShareManager() {
        mShareManager = new ShareManager(this);
        mShareManager.setShareContentListener(new ShareContentListener() {
            @Override
            public ShareContentModel getShareContent(final ShareEnum.PlatformType type) {
                final ShareContentModel model = new ShareContentModel();
                // Platforms are matched by enum name. Only these four get a title, title URL and
                // text; every platform gets the site fields below.
                if ("Q_ZONE".equals(type.name())
                        || "WX_MOMENTS".equals(type.name())
                        || "MORE".equals(type.name())
                        || "SINA_WEIBO".equals(type.name())) {
                    model.setTitle(mFightDetailData.getWin_word());
                    model.setTitleUrl(InitHelper.replaceServerDomain("http://www.app-site.example"));
                    model.setText(mFightDetailData.getWin_word());
                }
                model.setSite(mFightDetailData.getWin_word());
                model.setSiteUrl(InitHelper.replaceServerDomain("http://www.app-site.example"));
                try {
                    // The toolbar and kill-list button are hidden, and an opaque background is
                    // applied, only while the bitmap is captured. Both are restored straight
                    // after, so they never appear in the shared image.
                    mToolbar.setVisibility(View.INVISIBLE);
                    mCheckKillList.setVisibility(View.INVISIBLE);
                    ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
                    scroll_view.setBackgroundResource(R.drawable.zjzl_bg);
                    Bitmap bitmap = AndroidApiUtils.getBitmapByView(scroll_view, true);
                    scroll_view.setBackgroundResource(R.drawable.mc_transparent_bg);
                    mToolbar.setVisibility(View.VISIBLE);
                    mCheckKillList.setVisibility(View.VISIBLE);
                    // WX_FRIEND receives a scaled bitmap in memory, while every other platform
                    // receives the path of a saved image file. If capture or saving throws, the
                    // model is returned without an image.
                    if ("WX_FRIEND".equals(type.name())) {
                        model.setShareBitmap(AndroidApiUtils.scaleBimap(bitmap));
                    } else {
                        String mediaPath = AndroidApiUtils.saveBitmapFile(bitmap);
                        model.setImagePath(mediaPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model;
            }

        });
        mShareManager.setPlatformCallBack(new PlatformCallBack() {
            @Override
            public void onPlatformAction(ShareEnum.ActionType type, ShareEnum.PlatformType platformType) {
                // The helper is built on first use and reused for later actions; its shareReport
                // callback does nothing.
                if (mShareHelper == null) {
                    mShareHelper = new ShareHelper();
                    mShareHelper.setPlatfromActionListener(new ShareHelper.PlatfromActionListener() {
                        @Override
                        public void shareReport() {
                        }
                    });
                }
                mShareHelper.onPlatformAction(FightDetailActivity.this, type, platformType);
            }
        });
        // Runs however the dialog closes, so codeLayout never stays visible after sharing.
        mShareManager.setmOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                codeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 单位换算
     *
     * @param s    源数字字符串
     * @param unit 换算单位     秒、千米
     * @return unit =60 时，56s/60 ===》 0.93m；491s/60 ===》 8.18m
     * unit =1000 时，56m/1000 ===》 0.06Km；491m/1000 ===》 0.49Km
     */
    private String unitConversion(String s, float unit) {
        // Null or empty input gives "", and a value that is not a whole number is returned
        // unchanged. Otherwise the value is divided as a float, rounded half-up to two decimals
        // through BigDecimal, and printed through float. That drops trailing zeros: 491/60 =
        // 8.1833 gives "8.18", but 120/60 gives "2.0".
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            try {
                Long num = Long.parseLong(s);
                float mnum = num / unit;
                return String.valueOf(new BigDecimal(mnum).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * A null view, for example an id absent from the layout, is skipped without error.
     */
    private void setFontGradient(TextView textView) {
        if (textView != null) {
            int start = Color.parseColor("#f4cd15");
            int end = Color.parseColor("#ee9009");
            Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
            // The gradient runs vertically from #f4cd15 to #ee9009 over one text line, the ceiling
            // of descent minus ascent plus 2 px. CLAMP keeps the end colour for anything drawn
            // below that height.
            float f = (float) (Math.ceil(fm.descent - fm.ascent) + 2);
            Shader shadera = new LinearGradient(0, 0, 0, f, new int[]{start, end},
                    new float[]{0, 1}, Shader.TileMode.CLAMP);
            textView.getPaint().setShader(shadera);
        }
    }
}
