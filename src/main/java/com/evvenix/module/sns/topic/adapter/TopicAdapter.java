/*
 * Backs a grid of hashtag cells straight from the list it is given. The list is not copied, so the
 * caller's changes show after a refresh. Each cell reuses its view, finds the title again on every
 * bind, writes the text and applies the theme text color.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.SubjectBean;

import java.util.List;

/**
 * The hashtag grid above the hot feed: "#title#" a cell; a cell without id (the last, "more")
 * shows its title as it is.
 */
public class TopicAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Shared with the caller; a null list gives zero cells.
     */
    private final List<SubjectBean> mList;

    public TopicAdapter(Context context, List<SubjectBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SubjectBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_square_topic, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.topic_title_tv);
        SubjectBean bean = getItem(position);
        // With id "5" and title "Cup" the cell reads "#Cup#"; with a null id it reads "Cup".
        title.setText(bean.getId() == null ? bean.getTitle() : "#" + bean.getTitle() + "#");
        // Set on each bind so reused cells follow the current theme.
        ThemeUtil.setTextColor(R.attr.t_3, title);
        return convertView;
    }
}
