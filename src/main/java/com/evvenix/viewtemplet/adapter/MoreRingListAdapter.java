/*
 * Turns ring models into list rows and holds no row state of its own: every getView reads the
 * model's isPlayState and isShowOperate, and every tap goes to the IRingClickListener with only
 * the row position. A row's look changes only when those model fields change and the list redraws;
 * the listener maps the position back to the model itself.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.ViewHolder;
import com.evvenix.base.ThemeUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.listener.IRingClickListener;

import java.util.List;

/**
 * The ringtone list: each row is the ringtone's name and description with a play button and a
 * "set" button; the set-as buttons (ringtone, alarm, notification) show under the row whose
 * isShowOperate is on. The play button reads the row's isPlayState ("1" loading, "2" playing).
 */
public class MoreRingListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<RingListBean.RingMasterModel> mList;
    private IRingClickListener mListener;

    public MoreRingListAdapter(Activity context, List<RingListBean.RingMasterModel> list, IRingClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RingListBean.RingMasterModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.vt_ring_item, parent, false);
        }
        // The row is bound from scratch on each call because convertView may have shown another
        // position before.
        RingListBean.RingMasterModel bean = mList.get(position);
        TextView name = ViewHolder.get(v, R.id.name);
        TextView desc = ViewHolder.get(v, R.id.content_desc);
        TextView play = ViewHolder.get(v, R.id.status);
        TextView set = ViewHolder.get(v, R.id.ring_set);
        View operate = ViewHolder.get(v, R.id.ring_operate);
        name.setText(bean.getName());
        desc.setText(bean.getDescription());
        ThemeUtil.setTextColor(R.attr.t_3, name);
        ThemeUtil.setTextColor(R.attr.t_2, desc);
        // Comparing with the constant first lets a null isPlayState fall through to the play
        // label; any value other than "1" or "2" also shows play.
        if ("1".equals(bean.isPlayState)) {
            play.setText(R.string.ring_loading);
        } else if ("2".equals(bean.isPlayState)) {
            play.setText(R.string.ring_pause);
        } else {
            play.setText(R.string.ring_play);
        }
        // GONE rather than INVISIBLE, so a closed row takes no room for its set-as buttons.
        operate.setVisibility(bean.isShowOperate ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each bind, not kept from inflation, so a recycled row reports
        // its current position; each one captures the final position parameter.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onLayoutClick(position);
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRingPlayClick(position);
            }
        });
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRingSetClick(position);
            }
        });
        // The three set-as buttons are looked up inline; each passes the same position, and the
        // listener method called tells which kind of ringtone to set.
        ViewHolder.get(v, R.id.ring_set_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRingStoneSetClick(position);
            }
        });
        ViewHolder.get(v, R.id.ring_set_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRingAlarmSetClick(position);
            }
        });
        ViewHolder.get(v, R.id.ring_set_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRingNotificationSetClick(position);
            }
        });
        return v;
    }
}
