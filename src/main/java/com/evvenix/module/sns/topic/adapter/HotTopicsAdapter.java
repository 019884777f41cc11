/*
 * Shows hot topics in a list with two topics per row, and reports taps as the topic's index in the
 * flat list. setDataList replaces the data and addDataList appends to it; both keep only non-null
 * beans whose isHot() is true, then rebuild the row pairs and call notifyDataSetChanged. getView
 * binds the pair at a row position and turns each side's tap into index position*2 or
 * position*2+1. That index matches mDataList only because the pairs are rebuilt from mDataList
 * whenever it changes.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;

import java.util.ArrayList;
import java.util.List;

public class HotTopicsAdapter extends BaseAdapter {

    private Context                      mContext;

    /**
     * Filtered topics in the order they arrived; getDataList returns this same list object, so a
     * caller can look up a tapped index in it.
     */
    private List<SubjectBean>            mDataList;

    /**
     * Row model built from mDataList: row p holds data indices 2p and 2p+1.
     */
    private List<SubjecPair>             mPairList;

    /**
     * Receives item taps; when null, taps are ignored.
     */
    private PullToRefreshListHelper mItemClickListener;

    private static class ViewHolder {
        RelativeLayout itemLeft;
        ImageView      hotLeft;
        TextView       nameLeft;
        TextView       nameRight;
        RelativeLayout itemRight;
        ImageView      hotRight;
        View           div1;
        View           div2;
        View           div3;
    }

    /**
     * One list row; right stays null when an odd number of topics leaves the last row with only a
     * left entry.
     */
    private static class SubjecPair {
        SubjectBean left;
        SubjectBean right;

        public SubjecPair(SubjectBean subjectBean) {
            this.left = subjectBean;
        }

    }

    public HotTopicsAdapter(Context mContext, PullToRefreshListHelper cl) {
        this.mContext = mContext;
        this.mItemClickListener = cl;
        mDataList = new ArrayList<SubjectBean>();
        mPairList = new ArrayList<SubjecPair>();
    }

    /**
     * A null list leaves the current data and display unchanged, while an empty list clears both.
     */
    public void setDataList(List<SubjectBean> list) {
        if (list != null) {
            mDataList.clear();
            for (SubjectBean sb : list) {
                if (sb != null && sb.isHot()) {
						mDataList.add(sb);
				}
            }
            buildPairs();
            notifyDataSetChanged();
        }
    }

    public List<SubjectBean> getDataList() {
        return mDataList;
    }

    /**
     * Adds beans whose id is not already present, using equals on getId. Accepted beans join
     * mDataList inside the loop, so a repeated id within the incoming list is also skipped. Beans
     * that are not hot are dropped even when their id is new.
     */
    public void addDataList(List<SubjectBean> list) {
        if (list != null) {
            for (SubjectBean sb : list) {
                boolean needAdd = true;
                for (SubjectBean sb2 : mDataList) {
                    if (sb.getId().equals(sb2.getId())) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd && sb.isHot()) {
						mDataList.add(sb);
				}
            }
            buildPairs();
            notifyDataSetChanged();
        }
    }

    /**
     * Example: with 5 topics, i takes 0, 2 and 4, giving pairs (0,1), (2,3) and (4,null), so
     * getCount returns 3.
     */
    private void buildPairs() {
        mPairList.clear();
        // two topics per row
        for (int i = 0 ; i < mDataList.size() ; i += 2) {
            SubjecPair pair = new SubjecPair(mDataList.get(i));
            if (i + 1 < mDataList.size())
                pair.right = mDataList.get(i + 1);
            mPairList.add(pair);

        }

    }

    /**
     * Counts rows, not topics.
     */
    @Override
    public int getCount() {
        return mPairList.size();
    }

    /**
     * Returns null for every row; callers map a tap to a bean through the index passed to the
     * helper and getDataList.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View result = null;
        try {
            // Theme attributes are reapplied on every bind, so recycled rows pick up the current
            // theme.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_topic, parent,
                        false);
                vh = new ViewHolder();
                vh.itemLeft = (RelativeLayout) convertView.findViewById(R.id.itemLeft);
                vh.hotLeft = (ImageView) convertView.findViewById(R.id.hotLeft);
                vh.nameLeft = (TextView) convertView.findViewById(R.id.nameLeft);
                vh.nameRight = (TextView) convertView.findViewById(R.id.nameRight);
                vh.itemRight = (RelativeLayout) convertView.findViewById(R.id.itemRight);
                vh.hotRight = (ImageView) convertView.findViewById(R.id.hotRight);
                vh.div1 = convertView.findViewById(R.id.div1);
                vh.div2 = convertView.findViewById(R.id.div2);
                vh.div3 = convertView.findViewById(R.id.div3);
                convertView.setTag(vh);
            }
            else {
                vh = (ViewHolder) convertView.getTag();
            }
            result = convertView;
            ThemeUtil.setBackGroundResource(R.attr.bg_list_item, vh.itemLeft);
            ThemeUtil.setBackGroundResource(R.attr.bg_list_item, vh.itemRight);
            ThemeUtil.setTextColor(R.attr.t_3, vh.nameLeft);
            ThemeUtil.setTextColor(R.attr.t_3, vh.nameRight);
            ThemeUtil.setBackGroundColor(R.attr.l_1, vh.div1);
            ThemeUtil.setBackGroundColor(R.attr.l_1, vh.div2);
            ThemeUtil.setBackGroundColor(R.attr.l_1, vh.div3);

            SubjecPair pair = mPairList.get(position);
            vh.nameLeft.setText("#" + pair.left.getTitle() + "#");
            vh.hotLeft.setVisibility(pair.left.isFront() ? View.VISIBLE : View.GONE);
            vh.itemLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Row 2 reports index 4 on the left and 5 on the right, matching positions
                        // in mDataList.
                        mItemClickListener.listViewItemClick(null, null, position * 2, 0);
                    }
                }
            });
            // A recycled row may still show a previous right topic, so its text, badge and
            // listener are cleared to leave the last half row blank and not clickable.
            if (pair.right == null) {
                vh.nameRight.setText("");
                vh.hotRight.setVisibility(View.GONE);
                vh.itemRight.setOnClickListener(null);
            }
            else {
                vh.nameRight.setText("#" + pair.right.getTitle() + "#");
                vh.hotRight.setVisibility(pair.right.isFront() ? View.VISIBLE : View.GONE);
                vh.itemRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.listViewItemClick(null, null, position * 2 + 1, 0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while binding yields an empty View, so the list keeps drawing.
            result = new View(mContext);
        }
        return result;
    }

}
