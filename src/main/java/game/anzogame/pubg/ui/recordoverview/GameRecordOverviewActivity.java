/*
 * Shows a player's match-record overview: a header with avatar, update time and a row of server
 * tabs above a list of per-mode records, with a toolbar that fades in as the header scrolls away.
 * The request object mGameDao reports back through one listener, and the request code picks the
 * branch: 100 for the overview fetch, 101 for unbind. The first overview success builds the header
 * once and clears isFirstTimeFetchData. After that, refresh, retry and tab clicks only refill the
 * adapter. serverId and seasonId are shared state: the tab clicks and the intent set them, and
 * each fetch reads them.
 */
package game.anzogame.pubg.ui.recordoverview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.bean.BaseBean;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.recycle.HeaderRecyclerView;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;
import com.evvenix.ui.BaseActivity;
import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.anzogame.pubg.beans.GameRecordOverviewBean;
import game.anzogame.pubg.beans.PubgBindBean;
import game.anzogame.pubg.dao.GameDao;

import java.util.ArrayList;

/**
 * 对局数据总览页面
 */
public class GameRecordOverviewActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadStatusView mLoadStatusView;
    private HeaderRecyclerView mHeaderRecyclerView;
    private View mHeaderView;
    private ImageView mPageBack;
    private TextView mPageTitle;
    private TextView mChangeBind;
    private ImageView steam_avatar;
    private TextView steam_name;
    private TextView update_time;
    private LinearLayout server_layout;
    private LoadingProgressUtil mLoadingProgressUtil;
    private GameRecordOverviewBean.DataBean mGameRecordOverviewData;
    private GameDao mGameDao;
    private RelativeLayout myToolbar;
    private Drawable mActionBarBg;
    private GameRecordModelAdapter mGameRecordModelAdapter;

    /**
     * Empty defaults only hold when the activity has no intent; otherwise onCreate overwrites them
     * with the extras, which may be null. serverId starts as "1" until a server tab is clicked.
     */
    private String steamName = "";
    private String serverId = "1";
    private String canUnbind = "";
    private String seasonId = "";
    /**
     * Stays true until an overview response parses successfully. While true, onStart and onError
     * use the full-page loading and failure views instead of the pull-to-refresh spinner or the
     * progress dialog.
     */
    private boolean isFirstTimeFetchData = true;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.m_change_bind) {
                showUnbindConfirmDialog();
            } else if (view.getId() == R.id.m_page_back) {
                finish();
            }
        }
    };
    private IRequestStatusListener iRequestStatusListener = new IRequestStatusListener() {
        @Override
        public void onSuccess(int what, BaseBean baseBean) {
            // The request code passed to mGameDao routes the response: 100 comes from
            // fetchGameRecordOverview and 101 from the unbind call in the confirm dialog.
            switch (what) {
                case 100:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mLoadingProgressUtil.hide();
                    try {
                        GameRecordOverviewBean data = (GameRecordOverviewBean) baseBean;
                        mGameRecordOverviewData = data.getData();
                        mLoadStatusView.loadComplete();
                        // The header image now sits behind the toolbar, so the toolbar starts
                        // fully transparent with white controls. The scroll listener raises the
                        // alpha later.
                        transparentToolBar(true);
                        mActionBarBg.setAlpha(0);
                        myToolbar.setBackgroundDrawable(mActionBarBg);
                        // The header and its server tabs are built only from the first response.
                        // Switching servers refetches without rebuilding the tabs, so the clicked
                        // tab keeps its selected state.
                        if (isFirstTimeFetchData) {
                            showHeader(mGameRecordOverviewData);
                        }
                        // Only the first entry of getServer() feeds the list; a null server list
                        // shows an empty list.
                        if (data.getData().getServer() != null) {
                            mGameRecordModelAdapter.setData(data.getData().getServer().get(0).getMode());
                        } else {
                            mGameRecordModelAdapter.setData(new ArrayList<>());
                        }
                        mGameRecordModelAdapter.setServerId(serverId);
                        mGameRecordModelAdapter.setSeasonId(seasonId);
                        // Any exception while reading the response lands in the catch below, which
                        // only prints it. The page then stays in its first-load state.
                        isFirstTimeFetchData = false;
                        mHeaderRecyclerView.addOnScrollListener(onScrollListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    mLoadingProgressUtil.hide();
                    PubgBindBean unbindBean = (PubgBindBean) baseBean;
                    // On success, other components are told through the unbind broadcast and the
                    // page closes 300 ms later. On failure only a toast is shown and the page
                    // stays open.
                    if (unbindBean.getData().isIs_success()) {
                        ToastUtil.showToast(GameRecordOverviewActivity.this, "解绑成功");
                        Intent intent = new Intent();
                        intent.setAction("com.evvenix.pubg.unbind");
                        sendBroadcast(intent);
                        mPageBack.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 300);
                    } else {
                        ToastUtil.showToast(GameRecordOverviewActivity.this, "解绑失败");
                    }
                    break;
            }
        }

        @Override
        public void onStart(int what) {
            // During the first load, every request start shows the full-page loading view whatever
            // its code. Later, 100 shows the swipe spinner and 101 the blocking progress dialog.
            if (isFirstTimeFetchData) {
                mLoadStatusView.showLoading();
            } else {
                switch (what) {
                    case 100:
                        mSwipeRefreshLayout.setRefreshing(true);
                        break;
                    case 101:
                        mLoadingProgressUtil.show();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onError(VolleyError volleyError, int what) {
            mSwipeRefreshLayout.setRefreshing(false);
            // A first-load failure leaves no header behind the toolbar, so the toolbar is made
            // fully opaque with dark controls. The failure view offers a retry. Later failures
            // keep the loaded data and only hide the progress dialog.
            if (isFirstTimeFetchData) {
                mLoadStatusView.showFailed();
                mActionBarBg.setAlpha(255);
                myToolbar.setBackgroundDrawable(mActionBarBg);
                transparentToolBar(false);
            } else {
                mLoadingProgressUtil.hide();
            }
        }
    };
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Alpha comes from the header's on-screen Y. Below 40 it is 255. Otherwise it is 105
            // minus Y, and results under 40 become 0. For example, Y=50 gives 55, Y=70 gives 35,
            // which becomes 0, and Y=20 gives 255.
            int[] headerPos = new int[2];
            mHeaderView.getLocationOnScreen(headerPos);
            int headerYPos = headerPos[1];
            LogTool.e("RecyclerView.OnScrollListener", "headerYPos:" + headerYPos);
            int alpha;
            if (headerYPos < 40) {
                alpha = 255;
            } else {
                alpha = 255 - headerYPos - 150;
            }

            if (alpha < 40) {
                alpha = 0;
            }

            if (alpha > 255) {
                alpha = 255;
            }

            // Controls turn dark only once the background is mostly opaque. With the formula
            // above, that happens only when the header's Y is under 40.
            if (alpha > 125) {
                transparentToolBar(false);
            } else {
                transparentToolBar(true);
            }

            mActionBarBg.setAlpha(alpha);
            myToolbar.setBackgroundDrawable(mActionBarBg);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_record_overview);
        // The layout's own toolbar replaces the action bar, and the status area starts transparent
        // so the header can show through it.
        hiddenAcitonBar();
        setStatusBarStyle(true);
        setStatusViewBackgroundColor(findViewById(R.id.root_view), getResources().getColor(R.color.transparent));
        if (getIntent() != null) {
            steamName = getIntent().getStringExtra("steam_name");
            canUnbind = getIntent().getStringExtra("can_unbind");
            seasonId = getIntent().getStringExtra("season_id");
        }
        mLoadingProgressUtil = new LoadingProgressUtil(this);
        mGameDao = new GameDao();
        // The listener must be set before the first fetch, and initView must run before it,
        // because the callbacks touch the views and the adapter created there.
        mGameDao.setListener(iRequestStatusListener);
        initView();
        fetchGameRecordOverview();
        // Dark controls are the starting style; the first successful load switches them to white.
        transparentToolBar(false);

    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mLoadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
        mPageBack = (ImageView) findViewById(R.id.m_page_back);
        mPageTitle = (TextView) findViewById(R.id.m_page_title);
        mChangeBind = (TextView) findViewById(R.id.m_change_bind);

        mHeaderRecyclerView = (HeaderRecyclerView) findViewById(R.id.recycler_view);

        // The header is inflated without a parent because addHeader later attaches it to the
        // recycler view.
        mHeaderView = (LayoutInflater.from(this)).inflate(R.layout.layout_game_record_over_header, null);
        mHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        steam_avatar = (ImageView) mHeaderView.findViewById(R.id.steam_avatar);
        steam_name = (TextView) mHeaderView.findViewById(R.id.steam_name);
        update_time = (TextView) mHeaderView.findViewById(R.id.update_time);
        server_layout = (LinearLayout) mHeaderView.findViewById(R.id.server_layout);
        myToolbar = (RelativeLayout) findViewById(R.id.m_toolbar);

        // The comparison is written with the constant first, so a missing can_unbind extra (null)
        // simply hides the unbind button.
        if ("1".equals(canUnbind)) {
            mChangeBind.setVisibility(View.VISIBLE);
        } else {
            mChangeBind.setVisibility(View.GONE);
        }

        // A new BitmapDrawable wraps the title-bar bitmap. The alpha changes made by the scroll
        // and load callbacks then apply to this toolbar background.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(com.evvenix.module.sns.R.drawable.bg_titlebar)).getBitmap();
        mActionBarBg = new BitmapDrawable(getResources(), bitmap);
        myToolbar.setBackgroundDrawable(mActionBarBg);

        mChangeBind.setOnClickListener(onClickListener);
        mPageBack.setOnClickListener(onClickListener);
        mGameRecordModelAdapter = new GameRecordModelAdapter(this);
        mGameRecordModelAdapter.setSteamName(steamName);
        mGameRecordModelAdapter.setServerId(serverId);
        mHeaderRecyclerView.setAdapter(mGameRecordModelAdapter);
        mHeaderRecyclerView.addHeader(mHeaderView);

        steam_name.setText(steamName);
        mLoadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry and pull-to-refresh both refetch with the current serverId and seasonId.
                // Which branch of onStart runs depends on isFirstTimeFetchData.
                fetchGameRecordOverview();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchGameRecordOverview();
            }
        });
    }


    /**
     * 获取对局数据总览页面信息
     */
    private void fetchGameRecordOverview() {
        // The code 100 makes the response arrive in the overview branch of the listener.
        mGameDao.fetchGameRecordOverview(steamName, serverId, seasonId, 100, true);
    }

    /**
     * 显示unbind confirm dialog
     */
    private void showUnbindConfirmDialog() {
        final AnzoUiDialog1Fragment dialog = AnzoUiDialogManager.initDialog1();
        dialog.setContentMessage("是否解除绑定");
        dialog.setLeftButtonMessage("取消");
        dialog.setRightButtonMessage("确认");
        // Only the confirm button gets a listener here. It logs an analytics event, sends the
        // unbind request with code 101, and closes the dialog.
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMengAgent.onEvent(GameRecordOverviewActivity.this, "f_data_exploits_out");
                mGameDao.fetchBindUnbind("unbind", steamName, 101);
                dialog.dismiss();
            }
        });
        dialog.showStyleDialog(GameRecordOverviewActivity.this);
    }

    private void showHeader(final GameRecordOverviewBean.DataBean dataBean) {
        // Glide loads the avatar URL as a bitmap and shows a transparent placeholder until the
        // image arrives.
        Glide.with(this).load(dataBean.getSteam_avatar_url()).asBitmap().placeholder(R.color.transparent).into(steam_avatar);
        update_time.setText(DateUtils.newFriendlyTime(dataBean.getUpdate_time()));
        if (dataBean.getServer_list() != null && dataBean.getServer_list().size() != 0) {
            // Old tabs are removed before new ones are added, so calling this again does not
            // duplicate them.
            server_layout.removeAllViews();
            for (int i = 0; i < dataBean.getServer_list().size(); i++) {
                TextView tagView = new TextView(this);
                tagView.setText(dataBean.getServer_list().get(i).getName());
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tagView.setPadding(
                        UiUtils.dp2px(3,this),
                        UiUtils.dp2px(3,this),
                        UiUtils.dp2px(3,this),
                        UiUtils.dp2px(3,this)
                        );

                // The background depends on position. With one server it uses the single-tab
                // shape. With three servers the tabs get left, middle and right. The first tab
                // starts selected with colour t_4, and the rest use t_7.
                if (i == 0) {
                    if (dataBean.getServer_list().size() == 1) {
                        tagView.setBackgroundResource(R.drawable.selector_server_only_one);
                    } else {
                        tagView.setBackgroundResource(R.drawable.selector_server_left);
                    }
                    tagView.setTextColor(getResources().getColor(R.color.t_4));
                    tagView.setSelected(true);
                } else if (i == dataBean.getServer_list().size() - 1) {
                    tagView.setBackgroundResource(R.drawable.selector_server_right);
                    tagView.setTextColor(getResources().getColor(R.color.t_7));
                } else {
                    tagView.setBackgroundResource(R.drawable.selector_server_middle);
                    tagView.setTextColor(getResources().getColor(R.color.t_7));
                }

                // The tag holds the server id and is read back as a String when the tab is
                // clicked.
                tagView.setTag(dataBean.getServer_list().get(i).getId());
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Exactly one child ends up selected: the clicked view gets t_4 and every
                        // other tab gets t_7. The clicked tab's id then becomes serverId before
                        // the refetch.
                        for (int i = 0; i < server_layout.getChildCount(); i++) {
                            TextView tagView = (TextView) server_layout.getChildAt(i);
                            if (tagView == view) {
                                tagView.setSelected(true);
                                tagView.setTextColor(getResources().getColor(R.color.t_4));
                            } else {
                                tagView.setSelected(false);
                                tagView.setTextColor(getResources().getColor(R.color.t_7));
                            }
                        }
                        serverId = (String) view.getTag();
                        fetchGameRecordOverview();
                    }
                });
                server_layout.addView(tagView);
            }
        }
    }

    private void transparentToolBar(boolean transparent) {
        // The true branch gives white back icon and text for use over the header image. The false
        // branch gives dark controls on a white status area for use over an opaque toolbar.
        if (transparent) {
            mPageBack.setImageResource(R.drawable.tab_white_back);
            mPageTitle.setTextColor(Color.WHITE);
            mChangeBind.setTextColor(Color.WHITE);
            setStatusBarStyle(true);
            setStatusViewBackgroundColor(getResources().getColor(R.color.transparent));

        } else {
            mPageBack.setImageResource(R.drawable.button_back_selector);
            mPageTitle.setTextColor(Color.BLACK);
            mChangeBind.setTextColor(Color.BLACK);
            setStatusViewBackgroundColor(Color.WHITE);
            setStatusBarStyle(false);
        }
    }

}
