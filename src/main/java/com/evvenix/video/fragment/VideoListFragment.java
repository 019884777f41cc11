/*
 * Shows one sub-tag's video list below a header with its picture, blurred background, title and
 * description. As the header scrolls away, it fades the action bar of the hosting
 * VideoDetailActivity. onCreate requests the header info (id 102); onViewCreated builds the
 * adapter, adds the header and loads the first page (id 100); load-more (id 101) appends pages
 * from the mLastId cursor. All three responses arrive in onSuccess, which updates mListBean,
 * mLastId and the footer state, or refills the header.
 */
package com.evvenix.video.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.base.AppEngine;
import com.evvenix.base.BlurHelper;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.video.R;
import com.evvenix.video.activity.VideoDetailActivity;
import com.evvenix.video.adapter.VideoListFragmentAdapter;
import com.evvenix.video.bean.VideoInfoDataBean;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListDataBean;
import com.evvenix.video.dao.VideoDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListFragment extends AbstractListFragment implements IRequestStatusListener {
    public static final String TYPE_TOPIC = "1";
    public static final String TYPE_NEWS = "2";

    private Activity mActivity;
    private VideoDao mVdao;
    private String tag = "VideoListFragment";
    private String mTagId = "0";
    private String mTitle = "";
    private String mDesc = "";
    private String mPic = "";
    /**
     * Load-more cursor: the ID of the last item received, or "0" until a page with items arrives.
     */
    private String mLastId = "0";
    /**
     * True while the bar is held fully opaque after the list has scrolled past index 1, so the
     * opaque update is sent once instead of on every scroll event; it is cleared whenever the
     * first visible index is 0 or 1.
     */
    private boolean isSetAlpha = true;

    private VideoListFragmentAdapter mAdapter;
    /**
     * Starts empty and is handed to the adapter when the adapter is built; a first-page response
     * replaces it with the response's list.
     */
    private List<VideoListBean> mListBean = new ArrayList<VideoListBean>();
    private ImageView headerImageBg;
    private RelativeLayout mHeader;
    private VideoListDataBean mListDataBean;

    /**
     * Status bar height in pixels, used to offset the fade so the bar darkens sooner.
     */
    private int mStatusBarHeight = 0;
    private DisplayImageOptions mOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the defaults "0" and "" stay; if the bundle exists but lacks a key,
        // getString returns null, and that null replaces the default.
        if (bundle != null) {
            mTagId = bundle.getString("VIEWTEMPLET_PARAM_ID");
            mTitle = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
            mPic = bundle.getString("VIEWTEMPLET_PARAM_PIC");
        }
        mActivity = getActivity();
        mVdao = new VideoDao(mActivity);
        mVdao.setListener(this);
        // The header request goes out from onCreate, while the list request waits until
        // onViewCreated.
        loadHeaderData();
    }

    private void loadHeaderData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", mTagId);
        mVdao.getVideoInfo(102, params, tag, false);
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", mTagId);
        params.put("params[lastId]", "0");
        mVdao.getVideoList(100, params, tag, false);
    }

    private void loadMoreData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", mTagId);
        params.put("params[lastId]", mLastId);
        mVdao.getVideoList(101, params, tag, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only load-more retry is wired: it asks again for the page after the current cursor.
        mPullRefreshListView.setOnPullRefreshRetryListener(new IPullToRefreshRetryListener() {
            @Override
            public void onRequestRetry() {

            }

            @Override
            public void onRequestLoadMoreRetry() {
                loadMoreData();
            }
        });
        // The adapter is set first, then the header is added, and the first page is requested
        // last, so its response finds both in place.
        buildListAdapter();
        addListHeader();
        loadNewMsg();
    }

    private void addListHeader() {
        // Inflated without a parent; the ListView supplies its layout params when it is added as a
        // header.
        mHeader = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.video_detail_header, null);
        ListView list = mPullRefreshListView.getRefreshableView();
        list.addHeaderView(mHeader);
        setHeaderInfo();
        initScrollList();
    }


    /**
     * Runs once when the header is added, using argument values, and again when header info
     * arrives, using server values; each call reloads the picture and starts a new blur task.
     */
    private void setHeaderInfo() {
        headerImageBg = (ImageView) mHeader.findViewById(R.id.img_bg);
        ImageView img = (ImageView) mHeader.findViewById(R.id.img);
        TextView title = (TextView) mHeader.findViewById(R.id.title);
        TextView desc = (TextView) mHeader.findViewById(R.id.desc);
        // The display options are built on the first call and reused afterwards.
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageForEmptyUri(R.drawable.img_placeholder_small)
                    .showImageOnLoading(R.drawable.img_placeholder_small)
                    .showImageOnFail(R.drawable.img_placeholder_small)
                    .displayer(new RoundedBitmapDisplayer(10))
                    .build();
        }
        ImageLoader.getInstance().displayImage(mPic, img, mOptions);
        // The blur runs on a background thread; only the finished drawable is applied on the UI
        // thread.
        new BlurHeaderBgTask().execute();
        title.setText(mTitle);
        desc.setText(mDesc);

    }

    private void initScrollList() {
        try {
            // Looks up the platform's status_bar_height dimension; if the lookup throws, 25dp
            // converted to pixels by UiUtils.dip2px is used instead.
            int resourceId = getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            mStatusBarHeight = UiUtils.dip2px(getActivity(), 25.0F);
        }
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // Past index 1 the bar is set fully opaque (alpha 255) once. At index 0 or 1, the
                // alpha is recomputed from the header's screen position on every scroll event.
                if (firstVisibleItem > 1) {
                    if (!isSetAlpha) {
                        isSetAlpha = true;
                        ((VideoDetailActivity) getActivity()).updateActionBarBg(255, mTitle);
                    }
                } else {
                    isSetAlpha = false;
                    onListScroll();
                }
            }
        });

    }

    private class BlurHeaderBgTask extends AsyncTask<Void, Drawable, Void> {
        private Drawable drawable;

        @Override
        protected Void doInBackground(Void... params) {
            // loadImageSync blocks, which is why it runs in doInBackground; if no bitmap comes
            // back, drawable stays null and onPostExecute clears the background image.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(mPic);
            if (bitmap != null) {
                drawable = BlurHelper.BoxBlurFilter(bitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            headerImageBg.setImageDrawable(drawable);
        }
    }

    private void onListScroll() {
        try {

            int[] location = new int[2];
            mHeader.getLocationOnScreen(location);
            // The header's top edge on screen: a positive value maps to alpha 0, and a negative
            // one maps to the distance scrolled plus twice the status bar height.
            int y = location[1];

            if (y > 0) {
                y = 0;
            } else if (y < 0) {
                y = Math.abs(y) + mStatusBarHeight * 2;
            }

            int headerHeight = mHeader.getHeight();
            int alpha = 0;
            if (headerHeight > 0) {
                // Example: a header 400 px high whose top is at -100 px, with a 24 px status bar,
                // gives y = 100 + 48 = 148 and alpha = 148 * 255 / 400 = 94 (integer division); a
                // zero height keeps alpha at 0.
                alpha = y * 255 / headerHeight;
            }
            ((VideoDetailActivity) getActivity()).updateActionBarBg(alpha, mTitle);
        } catch (Exception e) {
            // Any exception, such as a host that is not a VideoDetailActivity, is printed and the
            // bar is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public ListBean<VideoListBean, VideoListDataBean> getList() {
        // Null until a first page succeeds; only id 100 responses replace it.
        return mListDataBean;
    }

    @Override
    protected void buildListAdapter() {
        mAdapter = new VideoListFragmentAdapter(mActivity, mListBean);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void initTitle(View titleContainer) {

    }

    @Override
    protected void loadNewMsg() {
        // The base class's new-message and old-message hooks map to the first page and the next
        // page.
        loadData();
    }

    @Override
    protected void loadOldMsg() {
        loadMoreData();
    }

    @Override
    protected void listViewItemClick(AdapterView adapterView, View view, int position, long l) {
        TopicHelper helper = AppEngine.getInstance().getTopicHelper();
        Bundle b = new Bundle();
        // The same guards as the item lookup: a tap before data arrives or past the list does
        // nothing but build an empty bundle.
        if (mListBean != null && position < mListBean.size() && mListBean.get(position) != null) {
            b.putString("topic_id", mListBean.get(position).getId());
        }
        if (mListBean != null && position < mListBean.size() && mListBean.get(position) != null) {
            if (TYPE_TOPIC.equals(mListBean.get(position).getType())) {
                helper.gotoPage(mActivity, 0, b);
            } else if (TYPE_NEWS.equals(mListBean.get(position).getType())) {
                helper.gotoPage(mActivity, 3, b);
            }
            if (mAdapter != null) {
                // The adapter records the opened item's ID, and the list is redrawn 300 ms later
                // through postDelayed on the list view.
                mAdapter.addTopicStatus(mListBean.get(position).getId());
            }
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mAdapter.notifyDataSetChanged();
                }
            }, 300);
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean data) {
        // The refresh indicator is stopped for every response id, including the header info.
        mPullRefreshListView.onRefreshComplete();
        switch (requestId) {
            case 100:
                if (data != null) {
                    mListDataBean = (VideoListDataBean) data;
                    mListBean = mListDataBean.getData();
                    if (mListBean != null && mListBean.size() != 0) {
                        mLastId = mListBean.get(mListBean.size() - 1).getId();
                    }
                    mAdapter.setDataList(mListBean);
                    mAdapter.notifyDataSetChanged();
                    // If the page holds fewer items than list_size, the no-more footer is shown,
                    // otherwise the load-fail footer; for example, 8 items with list_size 10 give
                    // no-more.
                    int list_size = mListDataBean.getList_size();
                    if (mListBean != null && mListBean.size() < list_size) {
                        mPullRefreshListView.showNoMoreFooterView();
                    } else {
                        mPullRefreshListView.showLoadFailFooterView();
                    }
                } else {
                    Toast.makeText(mActivity, "failed", Toast.LENGTH_SHORT).show();
                }
                break;
            case 101:
                // A null bean or an empty page shows the no-more footer and leaves the cursor
                // unchanged.
                if (data == null) {
                    mPullRefreshListView.showNoMoreFooterView();
                    return;
                }
                VideoListDataBean addListBean = (VideoListDataBean) data;
                List<VideoListBean> addList = addListBean.getData();
                if (addList == null || addList.size() == 0) {
                    mPullRefreshListView.showNoMoreFooterView();
                    return;
                }
                mLastId = addList.get(addList.size() - 1).getId();
                if (mListBean == null) {
                    mListBean = new ArrayList<VideoListBean>();
                }
                mListBean.addAll(addList);
                mAdapter.setDataList(mListBean);
                mAdapter.notifyDataSetChanged();
                int list_size = addListBean.getList_size();
                // The footer rule compares only the size of the new page, not the whole list, with
                // list_size.
                if (addList.size() < list_size) {
                    mPullRefreshListView.showNoMoreFooterView();
                } else {
                    mPullRefreshListView.showLoadFailFooterView();
                }
                break;
            case 102:
                if (data != null) {
                    // Header info replaces the title, description and picture, then the header is
                    // redrawn, which starts a new blur.
                    VideoInfoDataBean videoInfo = (VideoInfoDataBean) data;
                    mDesc = videoInfo.getData().getExinfo().getDesc();
                    mTitle = videoInfo.getData().getName();
                    mPic = videoInfo.getData().getExinfo().getPic();
                    setHeaderInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 101:
                // Only load-more shows the footer while the request runs.
                mPullRefreshListView.showFooterView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError ve, int requestId) {
        switch (requestId) {
            case 100:
                // A failed first load stops the indicator and shows a toast; a failed load-more
                // shows the no-more footer.
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(mActivity, "failed", Toast.LENGTH_SHORT).show();
                break;
            case 101:
                mPullRefreshListView.showNoMoreFooterView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onThemeChange() {
        // The adapter exists only after buildListAdapter has run; it is redrawn before the base
        // class applies the theme.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onThemeChange();
    }
}
