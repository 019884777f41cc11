/*
 * Lists anchors, each with an avatar, name, title and a reminder toggle. The data list comes
 * through the constructor and is kept by reference, and setAnchorListener attaches the
 * IAnchorStatus callback. Reminder state lives in each bean's is_remind field. getView styles the
 * button and hook icon from it, and a click flips it between 1 and 0 and reports the room id to
 * the listener. getCount returns the full list size with no cap.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.MyAnchorsDetailBean;
import com.evvenix.videoLive.util.IAnchorStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OffShowAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyAnchorsDetailBean> mOffListData;
    private IAnchorStatus mAnchorListener;

    public OffShowAdapter(Context context, List<MyAnchorsDetailBean> offListData) {
        mContext = context;
        mOffListData = offListData;
    }

    public void setAnchorListener(IAnchorStatus listener) {
        mAnchorListener = listener;
    }
    @Override
    public int getCount() {
        return mOffListData == null ? 0 : mOffListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean when a list is set, otherwise the position itself.
        return mOffListData == null ? position : mOffListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OffShowHolder holder;
        if (convertView == null) {
            holder = new OffShowHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_off_show, null);
            holder.anchorAvaterIv = (CircleImageView)convertView.findViewById(R.id.off_show_anchor_avater);
            holder.anchorNameTv = (TextView)convertView.findViewById(R.id.off_show_anchor_name);
            holder.anchorDescTv = (TextView)convertView.findViewById(R.id.off_show_anchor_desc);
            holder.actionLayout = (LinearLayout)convertView.findViewById(R.id.off_show_anchor_action_layout);
            // This uses the same item_off_show layout as the recommendation rows. This adapter
            // uses the hook image and never touches the status text view.
            holder.actionHook = (ImageView)convertView.findViewById(R.id.off_show_anchor_hook);
            holder.actionTv = (TextView)convertView.findViewById(R.id.off_show_anchor_action);
            convertView.setTag(holder);
        } else {
            holder = (OffShowHolder)convertView.getTag();
        }
        MyAnchorsDetailBean item = mOffListData.get(position);
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getAnchor_avatar(), holder.anchorAvaterIv, GlobalDefine.avatarImageOption);
            holder.anchorNameTv.setText(item.getAnchor_name());
            holder.anchorDescTv.setText(item.getTitle());
            // The click listener does not read this tag; it uses the captured final position.
            holder.actionTv.setTag(position);
            // Only exactly 1 counts as reminded. Any other value shows the "开播提醒" state, and a
            // click then sets it to 1.
            if (1 == item.getIs_remind()) {
                holder.actionTv.setText("已提醒");
                holder.actionHook.setVisibility(View.VISIBLE);
                holder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
                if (ThemeUtil.isNight()) {
                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_night);
                } else {
                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2);
                }
            } else {
                holder.actionTv.setText("开播提醒");
                holder.actionHook.setVisibility(View.GONE);
                holder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
                if(ThemeUtil.isNight()) {
                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid_night);
                } else {
                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid);
                }
            }
            // A new listener replaces the previous one on every bind, so a recycled row's clicks
            // act on its current position and holder.
            holder.actionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the click only shows a toast, and the reminder state is
                    // left unchanged.
                    if (!NetworkUtils.isConnect(mContext)) {
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.room_net_error));
                    } else if (mOffListData == null || mOffListData.size() == 0) {
                        // do nothing
                    } else {
                        MyAnchorsDetailBean item = mOffListData.get(position);
                        if (item != null) {
                            // A click toggles between two values: 1 becomes 0, and any other
                            // value, such as 2, becomes 1.
                            if (1 == item.getIs_remind()) {
                                // The bean is updated before the view and the callback, so a later
                                // rebind shows the state that was just chosen.
                                item.setIs_remind(0);
                                holder.actionTv.setText("开播提醒");
                                holder.actionHook.setVisibility(View.GONE);
                                holder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
                                if (ThemeUtil.isNight()) {
                                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid_night);
                                } else {
                                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid);
                                }
                                if (mAnchorListener != null) {
                                    // The listener receives the room id, not an anchor id. With no
                                    // listener set, only the local state and the view change.
                                    mAnchorListener.statusUnchecked(item.getRoom_id());
                                }
                            } else {
                                item.setIs_remind(1);
                                holder.actionTv.setText("已提醒");
                                holder.actionHook.setVisibility(View.VISIBLE);
                                holder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
                                if (ThemeUtil.isNight()) {
                                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_night);
                                } else {
                                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2);
                                }
                                if (mAnchorListener != null) {
                                    // This is the checked counterpart, called with the same room
                                    // id after is_remind is set to 1.
                                    mAnchorListener.statusChecked(item.getRoom_id());
                                }
                            }
                        }
                    }
                }
            });
        }
        return convertView;
    }

    class OffShowHolder {
        CircleImageView anchorAvaterIv;
        TextView anchorNameTv;
        TextView anchorDescTv;
        LinearLayout actionLayout;
        ImageView actionHook;
        TextView actionTv;
    }
}
