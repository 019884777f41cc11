/*
 * Shows one player's kill record for a single match. It posts the match id and player name from
 * the launching intent to the record.killinfo API, parses the reply into a KillInfoBean, and fills
 * the header, the list of kills and the single entry for who killed the player. A load status view
 * tracks the request and offers a retry that repeats the same fetch. The share button opens a
 * share panel whose content listener captures the scroll view as a bitmap, with the code layout
 * shown while the panel is open. The loaded data lives in one field, and each display and share
 * step checks it for null first.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.UMengAgent;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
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
import game.anzogame.pubg.beans.KillInfoBean;

import java.util.Calendar;
import java.util.HashMap;

/**
 * [击杀列表]
 */
public class KillListActivity extends BaseActivity {

    /**
     * Both are read from the launching intent in onCreate and sent unchanged as request
     * parameters, so either is null if its extra is absent.
     */
    private String match_id;
    private String pubg_name;
    /**
     * Stays null until a response parses; showData, showKillList and the share content listener
     * all check it before use.
     */
    private KillInfoBean.DataBean mKillInfo;
    /**
     * Shown only while the share panel is open so that it appears in the captured share image; the
     * dismiss listener hides it again.
     */
    private View codeLayout;
    /**
     * Loaded once from assets in onCreate, before the request starts, and applied to the kill
     * index and the date numbers.
     */
    private Typeface pubgNumFont;
    private LoadStatusView mLoadStatusView;
    private RelativeLayout mToolbar;
    private ImageView share;
    /**
     * Asks its content listener for the share content, so the screenshot reflects whatever is on
     * screen when a platform is picked.
     */
    private ShareManager mShareManager;
    /**
     * Created on the first platform callback and reused for later ones.
     */
    private ShareHelper mShareHelper;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sharing needs the network, so when offline only a toast is shown and the code layout
            // stays hidden.
            if (v.getId() == R.id.share) {
                if(NetworkUtils.isConnect(KillListActivity.this)) {
                    mShareManager.show();
                    codeLayout.setVisibility(View.VISIBLE);
                }else{
                    ToastUtil.showToast(KillListActivity.this, "网络异常");
                }
            }else if(v.getId() == R.id.page_back){
                KillListActivity.this.finish();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kill_list);
        hiddenAcitonBar();
        setStatusBarStyle(true);
        setStatusViewBackgroundColor(findViewById(R.id.root_view), getResources().getColor(R.color.transparent));
        pubgNumFont = Typeface.createFromAsset(getAssets(), "fonts/pubg_num.otf");
        if (getIntent() != null) {
            match_id = getIntent().getStringExtra("match_id");
            pubg_name = getIntent().getStringExtra("pubg_name");
        }
        initView();
        fetchData();
        initShareManager();
        UMengAgent.onEvent(KillListActivity.this, "f_data_one_exploits");
    }

    private void initView() {
        codeLayout = findViewById(R.id.code_layout);
        mLoadStatusView = findViewById(R.id.load_status_view);
        mToolbar = findViewById(R.id.tool_bar);
        share = findViewById(R.id.share);
        share.setOnClickListener(onClickListener);
        mLoadStatusView = findViewById(R.id.load_status_view);
        findViewById(R.id.page_back).setOnClickListener(onClickListener);

        // Retry calls fetchData again with the same match id and player name.
        mLoadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchData();
            }
        });
    }

    /**
     * Runs after a successful parse. It switches the toolbar to a transparent background with
     * white icons, then fills the header before building the lists.
     */
    private void showData() {
        if (mKillInfo != null) {
            ImageView pageBack = findViewById(R.id.page_back);
            TextView submit = findViewById(R.id.page_title);
            mToolbar.setBackgroundResource(R.drawable.mc_transparent_bg);
            pageBack.setImageResource(R.drawable.tab_white_back);
            submit.setTextColor(Color.WHITE);
            share.setImageResource(R.drawable.topic_filter_share_white);

            ImageView steamImg = findViewById(R.id.steam_avatar);
            TextView steamName = findViewById(R.id.steam_name);
            TextView modeServer = findViewById(R.id.mode_server);
            TextView winWord = findViewById(R.id.win_word);

            Glide.with(this)
                    .load(mKillInfo.getAvatar_url())
                    .asBitmap()
                    .placeholder(R.color.transparent)
                    .into(steamImg);

            steamName.setText(mKillInfo.getNickname());
            showMatchTime(mKillInfo.getMatch_time());
            modeServer.setText(mKillInfo.getMode() + "(" + mKillInfo.getServer_area() + ")");
            winWord.setText(mKillInfo.getWin_word());
            // The win word and the app name both get the vertical gradient paint.
            setFontGradient(winWord);
            setFontGradient((TextView) findViewById(R.id.app_name));
            showKillList();

            LinearLayout contentLayout = findViewById(R.id.content_layout);

            // Minimum height is the screen height less the toolbar and the status area, so a short
            // record still fills the visible space below the toolbar.
            int contentHeight;
            if (mTopStatusView != null) {
                contentHeight = UiUtils.getScreenHeight(this) - mToolbar.getHeight() - mTopStatusView.getHeight();
            } else {
                // Without a top status view, the system status_bar_height dimension is read
                // instead; the value is in pixels.
                int statusBarHeightResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarDp = getResources().getDimensionPixelSize(statusBarHeightResId);
                contentHeight = UiUtils.getScreenHeight(this) - mToolbar.getHeight() - statusBarDp;
            }

            contentLayout.setMinimumHeight(contentHeight);
        }
    }

    /**
     * [展示击杀列表]
     */
    private void showKillList() {
        if (mKillInfo != null) {
            LinearLayout kill_list = findViewById(R.id.kill_list);
            LinearLayout killed_list = findViewById(R.id.killed_list);

            // A missing or empty kill list shows the no-kill tip instead, and each kill is
            // numbered from 1 in list order.
            if (mKillInfo.getKill() == null || mKillInfo.getKill().isEmpty()) {
                findViewById(R.id.no_kill_tips).setVisibility(View.VISIBLE);
                kill_list.setVisibility(View.GONE);
            } else {
                kill_list.setVisibility(View.VISIBLE);
                findViewById(R.id.no_kill_tips).setVisibility(View.GONE);
                int index = 1;
                for (KillInfoBean.KillerBean b : mKillInfo.getKill()) {
                    kill_list.addView(createKillerView(index, b, null));
                    index++;
                }
            }

            // getKilled is a single entry, not a list. It reuses the kill row layout with the
            // index hidden and the killed image shown, so the index 0 passed in never shows.
            if (mKillInfo.getKilled() == null){
                findViewById(R.id.no_killed_tips).setVisibility(View.VISIBLE);
                killed_list.setVisibility(View.GONE);
            }else{
                findViewById(R.id.no_killed_tips).setVisibility(View.GONE);
                killed_list.setVisibility(View.VISIBLE);
                View view = createKillerView(0, mKillInfo.getKilled(), null);
                view.findViewById(R.id.kill_index).setVisibility(View.GONE);
                view.findViewById(R.id.killed_image).setVisibility(View.VISIBLE);
                killed_list.addView(view);
            }
        }
    }

    /**
     * Inflates a fresh row with a null parent, so inflate returns the row root and the caller adds
     * it; both calls here pass null.
     */
    private View createKillerView(int index, KillInfoBean.KillerBean bean, LinearLayout viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.layout_killer_item, viewGroup);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView time = view.findViewById(R.id.time);
        TextView kill_index = view.findViewById(R.id.kill_index);
        TextView name = view.findViewById(R.id.name);
        TextView rank = view.findViewById(R.id.rank);
        TextView arms = view.findViewById(R.id.arms);
        TextView distance = view.findViewById(R.id.distance);

        kill_index.setTypeface(pubgNumFont);
        time.setText(sec2Min(bean.getTime()));
        // Zero-pads the index to two digits: 3 gives "03", 12 stays "12".
        kill_index.setText(index < 10 ? "0" + index : String.valueOf(index));
        name.setText(bean.getKill_name());
        arms.setText(bean.getKill_arms());
        // A rank that is empty or "0" hides the rank text; otherwise it is wrapped as （第N名）.
        if (bean.getRank().isEmpty() || "0".equals(bean.getRank())) {
            rank.setVisibility(View.GONE);
        } else {
            rank.setVisibility(View.VISIBLE);
            rank.setText("（第" + bean.getRank() + "名）");
        }

        // An empty distance hides the field; otherwise it is shown in parentheses.
        if (bean.getKill_distance().isEmpty()){
            distance.setVisibility(View.GONE);
        }else{
            distance.setVisibility(View.VISIBLE);
            distance.setText("(" + bean.getKill_distance() + ")");
        }
        return view;
    }

    /**
     * Splits seconds into whole minutes and the remainder, each padded to two digits. For example,
     * 125 gives minute 2 and second 5, so "02:05"; minutes aren't folded into hours, so 3725 gives
     * "62:05".
     */
    private String sec2Min(long time) {
        long minute = time / 60;
        long second = time - minute * 60;

        return (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":" + (second < 10 ? "0" + second : String.valueOf(second));
    }

    /**
     * Treats the string as whole seconds since the epoch and multiplies by 1000 for Calendar. A
     * non-numeric value throws, is caught, and leaves both fields with their layout text.
     * Calendar.MONTH counts from 0, hence the +1.
     */
    private void showMatchTime(String time){

        TextView year = findViewById(R.id.year);
        TextView date = findViewById(R.id.date);

        year.setTypeface(pubgNumFont);
        date.setTypeface(pubgNumFont);

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(time) * 1000);
            year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
            date.setText((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The api name goes both into the parameters and as the call's second argument. onStart shows
     * loading; a parsed reply fills the views and then marks loading complete. A parse exception
     * or a network error shows the failed state with its retry.
     */
    private void fetchData() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("api", "record.killinfo");
        postParams.put("params[match_id]", match_id);
        postParams.put("params[pubg_name]", pubg_name);
        GameApiClient.post(postParams, "record.killinfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    KillInfoBean bean = JSON.parseObject(response, KillInfoBean.class);
                    // If the reply has no data, mKillInfo becomes null and showData draws nothing,
                    // yet loading is still marked complete.
                    mKillInfo = bean.getData();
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
        }, new com.evvenix.support.component.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadStatusView.showFailed();
            }
        }, true, new String[0]);
    }


    private void initShareManager() {
        mShareManager = new ShareManager(this);
        mShareManager.setShareContentListener(new ShareContentListener() {
            @Override
            public ShareContentModel getShareContent(ShareEnum.PlatformType type) {

                // Title, title URL and text are set only for the four platform types named below;
                // every platform gets the site fields.
                ShareContentModel model = new ShareContentModel();
                String winWord = mKillInfo != null ? mKillInfo.getWin_word() : null;
                if ("Q_ZONE".equals(type.name()) || "WX_MOMENTS".equals(type.name()) || "MORE".equals(type.name())
                        || "SINA_WEIBO".equals(type.name())) {
                    model.setTitle(winWord);
                    model.setTitleUrl(InitHelper.replaceServerDomain("http://www.game-portal.example"));
                    model.setText(winWord);
                }

                // Before data has loaded the win word is null, so the text fields are left empty.
                model.setSite(winWord);
                model.setSiteUrl(InitHelper.replaceServerDomain("http://www.game-portal.example"));

                try {
                    // 分享图片
                    ScrollView scrollView = findViewById(R.id.scroll_view);
                    // The scroll view gets a background only for the capture and is set back to
                    // transparent right after, so the image has a backdrop while the screen stays
                    // unchanged.
                    scrollView.setBackgroundResource(R.drawable.zjzl_bg);
                    Bitmap bitmap = AndroidApiUtils.getBitmapByView(scrollView, true);
                    scrollView.setBackgroundResource(R.drawable.mc_transparent_bg);
                    // WX_FRIEND takes a scaled bitmap in memory, while each other platform gets
                    // the path of a saved file.
                    if ("WX_FRIEND".equals(type.name())) {
                        model.setShareBitmap(AndroidApiUtils.scaleBimap(bitmap));
                    } else {
                        model.setImagePath(AndroidApiUtils.saveBitmapFile(bitmap));
                    }

                } catch (Exception e) {
                    // A failure while capturing or saving still returns the model, just without an
                    // image.
                    e.printStackTrace();
                }
                return model;
            }
        });

        mShareManager.setPlatformCallBack(new PlatformCallBack() {
            @Override
            public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
                // 分享回调
                if (mShareHelper == null) {
                    mShareHelper = new ShareHelper();
                    mShareHelper.setPlatfromActionListener(new ShareHelper.PlatfromActionListener() {
                        @Override
                        public void shareReport() {

                        }
                    });
                }
                mShareHelper.onPlatformAction(GameApplicationContext.mContext, actionType, platformType);
            }
        });

        /** 隐藏二维码 */
        mShareManager.setmOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                codeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Puts a vertical linear gradient on the text paint that spans one line height: descent minus
     * ascent, rounded up, plus 2 pixels. For example, ascent -30 and descent 8 give 40. CLAMP
     * keeps the end color below that height, so any later lines are drawn in the end color. A null
     * view is ignored.
     */
    private void setFontGradient(TextView textView){
        if (textView != null){

            /**
             * 渐变起始颜色值
             */
            int startColor = Color.parseColor("#f4cd15");
            /**
             * 渐变结束颜色值
             */
            int endColor = Color.parseColor("#ee9009");

            Paint.FontMetrics textPaint = textView.getPaint().getFontMetrics();
            float measureText = (float) (Math.ceil(textPaint.descent - textPaint.ascent) + 2);

            LinearGradient linearGradient = new LinearGradient(0, 0, 0,
                    measureText, new int[] { startColor, endColor}, new float[] { 0, 1 },
                    Shader.TileMode.CLAMP);
            textView.getPaint().setShader(linearGradient);
        }
    }
}
