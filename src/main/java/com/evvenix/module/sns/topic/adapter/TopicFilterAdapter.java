/*
 * Flattens two feed lists into one list view: hot feeds first, then a load-more row, a title row,
 * then the regular feeds held in the inherited bean list, then an empty-placeholder row when there
 * are no regular feeds. The three marker rows are FeedsBean objects tagged with reserved ids, and
 * getView dispatches on the id to build them; all other rows go to FeedsListAdapter. Every mutator
 * rebuilds mFullList through mergeList and then calls notifyDataSetChanged. getCount, getItem and
 * getList read only mFullList, so a change to either source list is not shown until mergeList
 * runs.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.support.component.util.EmptyViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicFilterAdapter extends FeedsListAdapter {
    public static final String TYPE_LOAD_MORE = "load_more";
    public static final String TYPE_FEEDS_TITLE = "feeds_title";
    public static final String TYPE_EMPTY = "feeds_empty";
    /**
     * Status values stored on mLoadBean and read by getLoadMoreView: HAS_MORE shows a tappable
     * prompt, LOADING shows a progress bar, NO_MORE collapses the row.
     */
    public static final int HAS_MORE = 0;
    public static final int LOADING = 1;
    public static final int NO_MORE = 2;

    /**
     * Marker beans are created once and reused; their ids are what getView matches on.
     */
    private FeedsBean mLoadBean;
    private FeedsBean mTitleBean;
    private FeedsBean mEmptyBean;
    private List<FeedsBean> mHotFeeds; // head feedsbean list
    /**
     * Derived list rebuilt by mergeList; edit mHotFeeds or bean instead, never this list directly.
     */
    private List<FeedsBean> mFullList;
    
    private View.OnClickListener mOnLoadClick = null;
    
    public TopicFilterAdapter(Context context, IItemClickListener listener, View.OnClickListener loadListener) {
        super(context, listener);
        mOnLoadClick = loadListener;
        mLoadBean = new FeedsBean();
        mLoadBean.setId(TYPE_LOAD_MORE);
        mTitleBean = new FeedsBean();
        mTitleBean.setId(TYPE_FEEDS_TITLE);
        mEmptyBean = new FeedsBean();
        mEmptyBean.setId(TYPE_EMPTY);
        mHotFeeds = new ArrayList<FeedsBean>();
        mFullList = new ArrayList<FeedsBean>();
    }

    /**
     * Replaces the hot feeds; a null list is ignored and keeps the old ones.
     */
    public void setHotFeeds(List<FeedsBean> list) {
        if (list != null) {
            mHotFeeds.clear();
            mHotFeeds.addAll(list);
            mergeList();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only hot feeds whose id is not already in mHotFeeds. Incoming items are compared
     * against the list as it was before this call, so with [a, b] held and [b, c, c] incoming,
     * both c items are added.
     */
    public void addHotFeeds(List<FeedsBean> list) {
        if (list != null) {
            List<FeedsBean> newBeans = new ArrayList<FeedsBean>();
            for (FeedsBean tn : list) {
                FeedsBean bean = tn;
                for (FeedsBean b : mHotFeeds) {
                    if (tn.getId().equals(b.getId())) {
                        bean = null;
                        break;
                    }
                }
                if (bean != null) {
                    newBeans.add(bean);
                }
            }
            mHotFeeds.addAll(newBeans);
            mergeList();
            notifyDataSetChanged();
        }
    }

    @Override
    public void setDataList(List<FeedsBean> list) {
        if (list != null) {
            bean.clear();
            bean.addAll(list);
            mergeList();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first feed with a matching id; an empty id or a missing list leaves
     * everything as is.
     */
    public void deleteDataById(String itemId) {
        if (TextUtils.isEmpty(itemId) || bean == null) {
            return;
        }
        for (int i = 0; i < bean.size(); i++) {
            if (bean.get(i).getId().equals(itemId)) {
                bean.remove(i);
                break;
            }
        }
        mergeList();
        notifyDataSetChanged();
    }

    /**
     * Same id check as addHotFeeds, against the regular feeds held before this call; the local
     * named bean shadows the inherited list, hence this.bean in the inner loop.
     */
    @Override
    public void addDataList(List<FeedsBean> list) {
        if (list != null) {
            List<FeedsBean> newBeans = new ArrayList<FeedsBean>();
            for (FeedsBean tn : list) {
                FeedsBean bean = tn;
                for (FeedsBean b : this.bean) {
                    if (tn.getId().equals(b.getId())) {
                        bean = null;
                        break;
                    }
                }
                if (bean != null) {
                    newBeans.add(bean);
                }
            }
            bean.addAll(newBeans);
            mergeList();
            notifyDataSetChanged();
        }
    }

    /**
     * No mergeList is needed, because mFullList holds the same mLoadBean object whose status
     * changes here.
     */
    public void setLoadStatus(int status) {
        mLoadBean.setStatus(status);
        notifyDataSetChanged();
    }

    /**
     * Fixed order: hot feeds, load row, title row, regular feeds, then the empty row only when
     * there are no regular feeds, so an empty adapter still shows the load and title rows plus the
     * empty row.
     */
    private void mergeList() {
        mFullList.clear();
        mFullList.addAll(mHotFeeds);
        mFullList.add(mLoadBean);
        mFullList.add(mTitleBean);
        mFullList.addAll(bean);
        if (bean == null || bean.isEmpty()) {
            mFullList.add(mEmptyBean);
        }
    }

    @Override
    public List<FeedsBean> getList() {
        return mFullList;
    }

    @Override
    public int getCount() {
        return mFullList.size();
    }

    /**
     * Out-of-range positions give a fresh empty bean instead of throwing.
     */
    @Override
    public FeedsBean getItem(int position) {
        try {
            return mFullList.get(position);
        } catch (Exception e) {
            return new FeedsBean();
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, since marker rows share no stable id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final FeedsBean bean = getItem(position);
            View view = null;
            if (TYPE_FEEDS_TITLE.equals(bean.getId())) {
                view = getFeedsTitleView(parent);
            } else if (TYPE_LOAD_MORE.equals(bean.getId())) {
                view = getLoadMoreView(parent);
            } else if (TYPE_EMPTY.equals(bean.getId())) {
                view = getFeedsEmptyView(parent);
            } else {
                // untagged views are header views and must not be reused for feed items
                if (convertView != null && convertView.getTag() == null) {
                    convertView = null;
                }
                // Feed rows are the only ones handed to the parent adapter for recycling; marker
                // rows are inflated fresh on each call.
                view = super.getView(position, convertView, parent);
            }
            return view;
        } catch (Exception e) {
            // Any failure while building a row yields a blank view instead of crashing the list.
            return new View(mContext);
        }
    }

    private View getLoadMoreView(ViewGroup parent) {
        // With nothing more to load, the row becomes an empty View so it takes no visible space.
        if (mLoadBean.getStatus() == NO_MORE) {
            return new View(mContext);
        } else {
            View loadView = mInflater.inflate(R.layout.header_subject_detail_loading, parent, false);
            View loadingBar = loadView.findViewById(R.id.loading_progressbar);
            TextView loadingText = (TextView) loadView.findViewById(R.id.laoding);
            if (mLoadBean.getStatus() == HAS_MORE) {
                loadingBar.setVisibility(View.GONE);
                loadingText.setText("更多精彩动态");
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.arrow_bg_light);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                loadingText.setCompoundDrawables(null, null, drawable, null);
                loadView.setOnClickListener(mOnLoadClick);
            } else if (mLoadBean.getStatus() == LOADING) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.loading);
                loadingText.setCompoundDrawables(null, null, null, null);
                // While loading, the click listener is removed so further taps do not start
                // another load.
                loadView.setOnClickListener(null);
            }
            return loadView;
        }
    }

    private View getFeedsTitleView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.header_subject_detail_title, parent, false);
        return view;
    }

    private View getFeedsEmptyView(ViewGroup parent) {
    	// Only the image changes with the night theme; the message is the same.
    	if (ThemeUtil.isNight()) {
    		return EmptyViewUtils.getEmptyView(parent.getContext(), R.drawable.square_no_attention_night, "还没有人注意到这个有趣的话题~快来占领它！");
    	} else {
    		return EmptyViewUtils.getEmptyView(parent.getContext(), R.drawable.square_no_attention, "还没有人注意到这个有趣的话题~快来占领它！");
    	}
    }
}
