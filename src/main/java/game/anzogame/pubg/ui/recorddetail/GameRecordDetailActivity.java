/*
 * Shows a player's match-record detail screen with stats sections, a radar chart, header tags, a
 * filter popup and sharing. The activity reads the player name and the server, mode and season ids
 * from its intent, then asks one GameDao for the record (request code 100) and the filter tabs
 * (code 101). Both results come back through one shared listener. A successful record response is
 * stored in recordDetail, and showInfo rebuilds the header, tags and stacked sections inside
 * mInfoLayout. The filter popup, built from the tab response, writes new ids into the shared id
 * fields and refetches. Pull-to-refresh and retry refetch with the current ids, and sharing
 * captures parts of the screen as an image when a platform is picked.
 */
package game.anzogame.pubg.ui.recorddetail;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.InitHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.corelib.widget.NoScrollGridView;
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
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;
import com.evvenix.ui.BaseActivity;
import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.anzogame.pubg.beans.PubgFilterTabBean;
import game.anzogame.pubg.beans.RecordDetailBean;
import game.anzogame.pubg.core.UtilsKt;
import game.anzogame.pubg.dao.GameDao;
import game.anzogame.pubg.model.ModeDataBean;
import game.anzogame.pubg.radarview.RadarData;
import game.anzogame.pubg.radarview.RadarView;
import game.anzogame.pubg.ui.recordoverview.GameModelItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 战绩详情页
 */

public class GameRecordDetailActivity extends BaseActivity {


    private ImageView page_back;
    private TextView share;
    /**
     * Four tag slots filled by index in showHeaderRandomTags, which assumes exactly the four
     * entries added in initView.
     */
    private List<TextView> mTagViews;
    private TextView mSteamName;
    private ImageView mSteamAvatar;
    private TextView mSelectedItems;
    private TextView mRank;
    private LinearLayout mInfoLayout;
    /**
     * Latest record payload, null until the first successful record fetch; onStart and onError use
     * that null to choose between the full-page loading or failed view and the swipe spinner.
     */
    private RecordDetailBean.DataBean recordDetail;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GameDao mGameDao;
    private View toolbar;
    /**
     * Created only when the filter-tab request succeeds, so the filter button does nothing before
     * then.
     */
    private GameRecordDetailPop mGameRecordDetailPop;
    private LoadStatusView mLoadStatusView;
    private View filter;
    /**
     * Kept so the next showInfo can stop its animations before the old section is removed;
     * replaced whenever a new radar section is built.
     */
    private RadarView mRadarView;

    /**
     * Query parameters shared by both requests: first set from the intent, then overwritten by
     * filter choices, so later refreshes reuse the last selection.
     */
    private String pubg_name = "";
    private String mode_id = "";
    private String season_id = "";
    private String server_id = "";

    private ShareManager mShareManager;
    private ShareHelper mShareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before the fetches so the view fields the request callbacks touch are
        // already set; the listener is attached first so both requests report back here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_record_detail);
        hiddenAcitonBar();
        setStatusBarStyle(true);
        setStatusViewBackgroundColor(findViewById(R.id.header_info_layout), getResources().getColor(R.color.transparent));
        if (getIntent() != null) {
            // getStringExtra returns null for an absent extra, so these fields can end up null
            // despite their empty-string defaults.
            pubg_name = getIntent().getStringExtra("steam_name");
            mode_id = getIntent().getStringExtra("mode_id");
            server_id = getIntent().getStringExtra("server_id");
            season_id = getIntent().getStringExtra("season_id");
        }
        mGameDao = new GameDao();
        mGameDao.setListener(iRequestStatusListener);
        initView();
        fetchPubgFilter();
        fetchGameRecordInfo();
        initShareManager();
        UMengAgent.onEvent(this, "f_data_exploits_more");
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        toolbar = findViewById(R.id.toolbar);
        mLoadStatusView = findViewById(R.id.load_status_view);
        page_back = findViewById(R.id.page_back);
        share = findViewById(R.id.share);
        mTagViews = new ArrayList<>();
        mTagViews.add((TextView) findViewById(R.id.tag_1));
        mTagViews.add((TextView) findViewById(R.id.tag_2));
        mTagViews.add((TextView) findViewById(R.id.tag_3));
        mTagViews.add((TextView) findViewById(R.id.tag_4));
        mInfoLayout = (LinearLayout) findViewById(R.id.info_layout);
        mSteamName = findViewById(R.id.steam_name);
        mSteamAvatar = findViewById(R.id.steam_avatar);
        mSelectedItems = findViewById(R.id.selected_items);
        mRank = findViewById(R.id.rank);
        filter = findViewById(R.id.filter);
        // Stays hidden until showInfo has a record to display.
        filter.setVisibility(View.GONE);
        share.setOnClickListener(onClickListener);
        filter.setOnClickListener(onClickListener);
        page_back.setOnClickListener(onClickListener);
        // Retry and pull-to-refresh both re-request only the record, never the filter tabs.
        mLoadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchGameRecordInfo();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchGameRecordInfo();
            }
        });
    }


    private void showInfo() {
        // Does nothing without a record, so a failed refresh leaves the last shown content in
        // place.
        if (recordDetail != null) {
            filter.setVisibility(View.VISIBLE);
            Glide.with(this).load(recordDetail.getSteam_avatar_url()).asBitmap().placeholder(R.color.transparent).into(mSteamAvatar);
            mSteamName.setText(pubg_name);
            // An empty rank shows "--"; otherwise the rank must parse as an integer, which is
            // formatted by getRealRankStr and prefixed with "#".
            mRank.setText("排名：" + (TextUtils.isEmpty(recordDetail.getRank()) ? "--" : "#" + UtilsKt.getRealRankStr(Integer.valueOf(recordDetail.getRank()))));
            showSelectedInfo();
            if (mRadarView != null) {
                // Stops the previous radar's animation before removeAllViews drops its view.
                mRadarView.endAnimes();
            }
            // Sections are rebuilt from scratch on every call, each added only when its list is
            // non-empty, in a fixed top-to-bottom order.
            mInfoLayout.removeAllViews();
            if (recordDetail.getComprehensive_data() != null && recordDetail.getComprehensive_data().size() > 0) {
                addDataView("整体数据", 1, recordDetail.getComprehensive_data());
            }
            // The radar section is added when mesh data is present, between the overall data and
            // the fighting section.
            if (recordDetail.getMesh() != null) {
                addFightRadio(recordDetail.getMesh());
            }
            if (recordDetail.getFighting_ability() != null && recordDetail.getFighting_ability().size() > 0) {
                addDataView("战斗能力", 1, recordDetail.getFighting_ability());
            }
            if (recordDetail.getSurvival_ability() != null && recordDetail.getSurvival_ability().size() > 0) {
                addDataView("生存能力", 1, recordDetail.getSurvival_ability());
            }
            if (recordDetail.getRun_ability() != null && recordDetail.getRun_ability().size() > 0) {
                addDataView("跑图能力", 1, recordDetail.getRun_ability());
            }
            if (recordDetail.getAchievement() != null && recordDetail.getAchievement().size() > 0) {
                // The achievement section passes mode type 2 to the grid adapter, while every
                // other section passes 1.
                addDataView("生涯成就", 2, recordDetail.getAchievement());
            }
            showHeaderRandomTags();
        }
    }

    //随机显示标签
    private void showHeaderRandomTags() {
        if (recordDetail != null) {
            // All four slots are hidden first so slots from an earlier result don't linger; with 4
            // old tags and 2 new ones, slots 3 and 4 end up invisible.
            mTagViews.get(0).setVisibility(View.INVISIBLE);
            mTagViews.get(1).setVisibility(View.INVISIBLE);
            mTagViews.get(2).setVisibility(View.INVISIBLE);
            mTagViews.get(3).setVisibility(View.INVISIBLE);
            if (recordDetail.getTag() != null && recordDetail.getTag().size() > 0) {
                // Shuffling happens only when there are more than four tags, so which four appear
                // varies; with four or fewer, all are shown in received order. The shuffle
                // reorders the list inside recordDetail itself.
                if (recordDetail.getTag().size() > 4) {
                    shuffle(recordDetail.getTag());//打乱标签顺序
                }
                // Shows at most four tags even when more exist, matching the four slots.
                for (int i = 0; i < recordDetail.getTag().size() && i < 4; i++) {
                    mTagViews.get(i).setVisibility(View.VISIBLE);
                    mTagViews.get(i).setText(recordDetail.getTag().get(i).getName());
                }
            }
        }
    }

    /**
     * Shuffles in place by swapping each index with a random position anywhere in the list; for
     * size 3, index 0 swaps with a random 0–2, then index 1, then index 2. An empty list skips the
     * loop, so nextInt is never called with zero.
     */
    public <T> void shuffle(List<T> list) {
        int size = list.size();
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            int randomPos = random.nextInt(size);
            T t = list.get(i);
            list.set(i, list.get(randomPos));
            list.set(randomPos, t);
        }
    }

    private void showSelectedInfo() {
        // Joins the server, mode and season names with " | ", each only if present; without a
        // server the text starts with the separator, e.g. " | mode | season". When no selection
        // exists, the previous text is kept.
        if (recordDetail.getSelected_items() != null) {
            StringBuffer stringBuffer = new StringBuffer();
            if (recordDetail.getSelected_items().getServer() != null) {
                stringBuffer.append(recordDetail.getSelected_items().getServer().getName());
            }
            if (recordDetail.getSelected_items().getMode() != null) {
                stringBuffer.append(" | ");
                stringBuffer.append(recordDetail.getSelected_items().getMode().getName());
            }
            if (recordDetail.getSelected_items().getSeason() != null) {
                stringBuffer.append(" | ");
                stringBuffer.append(recordDetail.getSelected_items().getSeason().getName());
            }
            mSelectedItems.setText(stringBuffer.toString());
        }
    }

    /**
     * Builds the radar section. The label, maximum and value lists share one axis order: kills
     * with kda_avg, map running with move_avg, headshots with kd_avg, then survival and damage.
     * Each value is scaled against the maximum at the same position, so any reordering must change
     * all three lists together.
     */
    private void addFightRadio(RecordDetailBean.DataBean.MeshBean meshBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_play_model_fighting, null);
        ImageView level = view.findViewById(R.id.level);
        mRadarView = view.findViewById(R.id.radar_view);
        mRadarView.setEmptyHint("无数据");
        // 顶点的标签
        ArrayList<String> vertexTexts = new ArrayList<>();
        Collections.addAll(vertexTexts, "击杀", "跑图", "爆头", "生存", "伤害");
        mRadarView.setVertexText(vertexTexts);
        // 最大值数据
        ArrayList<Float> maxValues = new ArrayList<>();
        Collections.addAll(maxValues, meshBean.getMax_kda_avg(), meshBean.getMax_move_avg(), meshBean.getMax_kd_avg(), meshBean.getMax_survival_avg(), meshBean.getMax_damage_avg());
        mRadarView.setMaxValues(maxValues);
        // 填充数据
        ArrayList<Float> valueList = new ArrayList<>();
        Collections.addAll(valueList, meshBean.getKda_avg(), meshBean.getMove_avg(), meshBean.getKd_avg(), meshBean.getSurvival_avg(), meshBean.getDamage_avg());
        // ARGB colour whose 0x80 alpha makes the filled area half-transparent.
        RadarData radarData = new RadarData(valueList, Color.parseColor("#80f6a624"));
        mRadarView.setmShowValue(true);
        mRadarView.setRotationEnable(false);
        mRadarView.addData(radarData);
        // The rating text is matched case-insensitively to choose the grade badge; a null or
        // unmatched rating leaves the layout's default image.
        if ("a-".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.a_);
        } else if ("a".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.a);
        } else if ("b-".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.b_);
        } else if ("b".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.b);
        } else if ("c-".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.c_);
        } else if ("c".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.c);
        } else if ("d-".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.d_);
        } else if ("d".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.d);
        } else if ("e-".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.e_);
        } else if ("e".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.e);
        } else if ("s-".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.s_);
        } else if ("s".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.s);
        } else if ("ss".equalsIgnoreCase(meshBean.getRating_desc())) {
            level.setImageResource(R.drawable.ss);
        }
        mInfoLayout.addView(view);
    }

    private void addDataView(String titleText, int mode_type, List<ModeDataBean> data) {
        // Each call inflates a fresh section holding a title and a grid that uses the given
        // adapter mode type.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_play_model_grid, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(titleText);
        NoScrollGridView gridView = view.findViewById(R.id.model_grid);
        gridView.setAdapter(new GameModelItemAdapter(this, mode_type, data));
        // Four columns, with 5dp spacing converted to pixels for the current screen density.
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(UiUtils.dp2px(5, this));
        gridView.setHorizontalSpacing(UiUtils.dp2px(5, this));
        mInfoLayout.addView(view);
    }

    /**
     * Request code 100 carries the record and 101 the filter tabs. The swipe spinner is stopped on
     * any success, whichever request it was.
     */
    private IRequestStatusListener iRequestStatusListener = new IRequestStatusListener() {
        @Override
        public void onSuccess(int what, BaseBean bean) {
            mSwipeRefreshLayout.setRefreshing(false);
            switch (what) {
                case 100:
                    mLoadStatusView.loadComplete();
                    // The cast relies on code 100 always delivering a RecordDetailBean.
                    RecordDetailBean recordDetailBean = (RecordDetailBean) bean;
                    recordDetail = recordDetailBean.getData();
                    showInfo();
                    break;
                case 101:
                    PubgFilterTabBean pubgFilterTabBean = (PubgFilterTabBean) bean;
                    // A new popup replaces any earlier one each time tab data arrives.
                    mGameRecordDetailPop = new GameRecordDetailPop(GameRecordDetailActivity.this, pubgFilterTabBean.getData());
                    mGameRecordDetailPop.setEventListener(new GameRecordDetailPop.EventListener() {
                        @Override
                        public void onClick(ModeDataBean server, ModeDataBean mode, ModeDataBean season) {
                            // Only the ids whose choice is non-null are replaced, so the other
                            // filters keep their current values before the record is refetched.
                            if (server != null) {
                                server_id = server.getId();
                            }
                            if (mode != null) {
                                mode_id = mode.getId();
                            }
                            if (season != null) {
                                season_id = season.getId();
                            }
                            fetchGameRecordInfo();
                        }
                    });
                    break;
            }
        }

        @Override
        public void onStart(int what) {
            // The full-page loader appears only on the first record load; refreshes and the tab
            // request show the swipe spinner instead.
            if (100 == what && recordDetail == null) {
                mLoadStatusView.showLoading();
            } else {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onError(VolleyError error, int what) {
            // The failure page appears only when no record has been shown yet; with data on
            // screen, the old content stays and only the spinner stops.
            if (100 == what && recordDetail == null) {
                mLoadStatusView.showFailed();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    private void fetchGameRecordInfo() {
        // Code 100 sends the response to the record branch of the shared listener.
        mGameDao.fetchGameRecordInfo(pubg_name, mode_id, season_id, server_id, 100, true);
    }

    private void fetchPubgFilter() {
        // Code 101 sends the response to the popup-building branch.
        mGameDao.fetchTab(pubg_name, 101, true);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.page_back:
                    finish();
                    break;
                case R.id.share:
                    UMengAgent.onEvent(GameRecordDetailActivity.this, "f_data_exploits_more_share");
                    // The share sheet opens only with a network connection; otherwise a toast is
                    // shown.
                    if (NetworkUtils.isConnect(GameRecordDetailActivity.this)) {
                        mShareManager.show();
                    } else {
                        ToastUtil.showToast(GameRecordDetailActivity.this, "网络异常");
                    }
                    break;
                case R.id.filter:
                    if (mGameRecordDetailPop != null) {
                        // A second tap on the filter closes an open popup. Before opening, the
                        // popup is preset to the last record's selection and sized to the space
                        // below the filter.
                        if (mGameRecordDetailPop.isShowing()) {
                            mGameRecordDetailPop.dismiss();
                        } else {
                            if (recordDetail != null) {
                                mGameRecordDetailPop.setSelectedData(recordDetail.getSelected_items());
                            }
                            mGameRecordDetailPop.setHeight(getwindowHight(filter));
                            mGameRecordDetailPop.showAsDropDown(v);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns the screen height minus the view's bottom edge on screen, which is the space below
     * it. Example: screen 1920, view top 300, height 100 gives 1920 − 300 − 100 = 1520. A null
     * view gives 0.
     */
    public int getwindowHight(View view) {
        int windowTop = 0;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            windowTop = UiUtils.getScreenHeight(this) - y - view.getHeight();
        }
        return windowTop;
    }

    /**
     * The share content is built only when a platform is picked, so the captured image reflects
     * the screen at that moment.
     */
    private void initShareManager() {
        mShareManager = new ShareManager(this);
        mShareManager.setShareContentListener(new ShareContentListener() {
            @Override
            public ShareContentModel getShareContent(ShareEnum.PlatformType platfromType) {
                ShareContentModel model = new ShareContentModel();
                // Platforms are compared by enum name. Only these four get a title, title URL and
                // text; every platform gets the site fields and an image.
                if (ShareEnum.PlatformType.Q_ZONE.name().equals(platfromType.name()) || ShareEnum.PlatformType.WX_MOMENTS.name().equals(platfromType.name()) || ShareEnum.PlatformType.MORE.name().equals(platfromType.name()) || ShareEnum.PlatformType.SINA_WEIBO.name().equals(platfromType.name())) {
                    model.setTitle("天秀吃鸡，留住精彩瞬间");
                    model.setTitleUrl(InitHelper.replaceServerDomain("http://www.sample-site.example"));
                    model.setText("绝地求生，星辰出品");
                }
                model.setSite("绝地求生，星辰出品");
                model.setSiteUrl(InitHelper.replaceServerDomain("http://www.sample-site.example"));
                // Passed to getBitmapByViews as null.
                Bitmap bitmap = null;
                try {
                    View font = findViewById(R.id.filter_text);
                    ViewGroup tagLayout = findViewById(R.id.content_layout);
                    View arrowView = findViewById(R.id.arrow);
                    // The filter text, toolbar and arrow are hidden only while the header, filter
                    // and content views are captured, so they are left out of the image, and are
                    // then shown again.
                    font.setVisibility(View.GONE);
                    toolbar.setVisibility(View.INVISIBLE);
                    arrowView.setVisibility(View.INVISIBLE);
                    List<View> pubgSubViews = new ArrayList<>();
                    pubgSubViews.add(findViewById(R.id.header_info_layout));
                    pubgSubViews.add(filter);
                    pubgSubViews.add(tagLayout);
                    Bitmap layoutbitmap = AndroidApiUtils.getBitmapByViews(pubgSubViews, bitmap);
                    font.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.VISIBLE);
                    // WX_FRIEND receives a scaled bitmap in memory; every other platform gets the
                    // path of a saved image file.
                    if (ShareEnum.PlatformType.WX_FRIEND.name().equals(platfromType.name())) {
                        model.setShareBitmap(AndroidApiUtils.scaleBimap(layoutbitmap));
                    } else {
                        String path = AndroidApiUtils.saveBitmapFile(layoutbitmap);
                        model.setImagePath(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model;
            }
        });
        mShareManager.setPlatformCallBack(new PlatformCallBack() {
            @Override
            public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
                // The helper is created on the first platform action and reused after that.
                if (mShareHelper == null) {
                    mShareHelper = new ShareHelper();
                    mShareHelper.setPlatfromActionListener(new ShareHelper.PlatfromActionListener() {
                        @Override
                        public void shareReport() {

                        }
                    });
                }
                mShareHelper.onPlatformAction(GameRecordDetailActivity.this, actionType, platformType);
            }
        });
        mShareManager.setmOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });
    }
}
