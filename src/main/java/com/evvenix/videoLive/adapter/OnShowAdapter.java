/*
 * Binds a list of anchors into rows that show the avatar, a shortened name and title, the room
 * cover, a platform badge, a heat value and a remind toggle. getView recycles rows through
 * OnShowHolder, which is stored as each row's tag. Tapping the toggle while online flips the
 * bean's is_remind between 1 and 0 and restyles the row in place. It then reports the room id to
 * the IAnchorStatus listener given to setAnchorStatusListener. The list is kept by reference, so
 * the caller and the adapter see the same beans and flags.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class OnShowAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; the click handler changes beans in this list directly.
     */
    private List<MyAnchorsDetailBean> mOnShowList;
    private Context mContext;
    /**
     * Optional; when it is null, taps still flip the bean's flag and restyle the row, but no one
     * is told.
     */
    private IAnchorStatus mShowListener;

    public OnShowAdapter(Context context, List<MyAnchorsDetailBean> showList) {
        this.mContext = context;
        this.mOnShowList = showList;
    }

    public void setAnchorStatusListener(IAnchorStatus showListener) {
        this.mShowListener = showListener;
    }

    @Override
    public int getCount() {
        return mOnShowList == null ? 0 : mOnShowList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOnShowList == null ? position : mOnShowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OnShowHolder listHolder;
        // A null convertView means a new row: inflate it and cache its child views in a holder
        // kept as the tag, so later reuse skips findViewById.
        if (convertView == null) {
            listHolder = new OnShowHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_on_show, null);
            listHolder.anchorAvaterIv = (CircleImageView)convertView.findViewById(R.id.on_show_anchor_avater);
            listHolder.anchorNameTv = (TextView)convertView.findViewById(R.id.on_show_anchor_name);
            listHolder.anchorDescTv = (TextView)convertView.findViewById(R.id.on_show_anchor_desc);
            listHolder.actionTv = (TextView)convertView.findViewById(R.id.on_show_anchor_action);
            listHolder.actionLayout = (LinearLayout)convertView.findViewById(R.id.off_show_anchor_action_layout);
            listHolder.actionHook = (ImageView) convertView.findViewById(R.id.off_show_anchor_hook);
            listHolder.coverIv = (ImageView)convertView.findViewById(R.id.on_show_cover);
            listHolder.platformIv = (ImageView)convertView.findViewById(R.id.on_show_platform_tag);
            listHolder.hotTv = (TextView)convertView.findViewById(R.id.on_show_hot);

            convertView.setTag(listHolder);
        } else {
            listHolder = (OnShowHolder)convertView.getTag();
        }

        // Read without a null check; this relies on getCount returning 0 for a null list, so no
        // row is asked for then.
        MyAnchorsDetailBean anchor = mOnShowList.get(position);
        // A null entry skips binding, so a recycled row keeps whatever it last showed.
        if (anchor != null) {
            ImageLoader.getInstance().displayImage(anchor.getAnchor_avatar(),
                    listHolder.anchorAvaterIv, GlobalDefine.avatarImageOption);

            String name = anchor.getAnchor_name();
            // Names over 10 characters keep the first 10 plus an ellipsis, so a 12-character name
            // becomes 11 characters. Titles below follow the same rule with a 14-character limit.
            if (!TextUtils.isEmpty(name) && name.length() > 10) {
                name = name.substring(0, 10) + "…";
            }
            listHolder.anchorNameTv.setText(name);

            String title = anchor.getTitle();
            if (!TextUtils.isEmpty(title) && title.length() > 14) {
                title = title.substring(0, 14) + "…";
            }
            listHolder.anchorDescTv.setText(title);

            ImageLoader.getInstance().displayImage(anchor.getRoom_cover(), listHolder.coverIv,
                    GlobalDefine.largePlaceHolderOption);
            ImageLoader.getInstance().displayImage(anchor.getPlatform_cover(),
                    listHolder.platformIv, GlobalDefine.emptyOption);
            // Heat is cut to 5 characters before the ℃ suffix is added: "123456" shows as "12345℃"
            // and "98" as "98℃". An empty or null value is passed on without a suffix.
            String hot = anchor.getHot();
            if(!TextUtils.isEmpty(hot)){
            	if (hot.length() > 5) {
            		hot = hot.substring(0, 5);
            		hot = hot + "℃";
            	} else {
            		hot = hot + "℃";
            	}
            }
            listHolder.hotTv.setText(hot);
            
            // Records the row position as the action view's tag.
            listHolder.actionTv.setTag(position);
            // A flag of 1 shows the reminded label, the hook icon, colour t_7 and the outlined
            // background. Any other value shows the remind label, colour t_4, the solid background
            // and no hook. Each branch picks the night drawable when ThemeUtil.isNight() is true.
            if(1 == anchor.getIs_remind()) {
                listHolder.actionTv.setText("已提醒");
                listHolder.actionHook.setVisibility(View.VISIBLE);
                listHolder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
                if (ThemeUtil.isNight()) {
                    listHolder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_night);
                } else {
                    listHolder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2);
                }
            } else {
                listHolder.actionTv.setText("开播提醒");
                listHolder.actionHook.setVisibility(View.GONE);
                listHolder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
                if (ThemeUtil.isNight()) {
                    listHolder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid_night);
                } else {
                    listHolder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid);
                }
            }

            // Set again on every bind, so a recycled view's listener uses this row's position and
            // holder, not those of the row it showed before.
            listHolder.actionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps only show a toast; the flag, the row and the listener are left
                    // untouched.
                    if (!NetworkUtils.isConnect(mContext)) {
                        ToastUtil.showToast(mContext, 
                        		mContext.getResources().getString(R.string.room_net_error));
                		return;
                    }

                    // Guards a list emptied after the row was bound; a shrunken but non-empty list
                    // can still make get(position) throw.
                    if (mOnShowList == null || mOnShowList.size() == 0) {
                        return;
                    }

                    MyAnchorsDetailBean anchor = mOnShowList.get(position);
                    if (anchor != null) {
                        // Flips the flag and restyles the row directly, using the same styling as
                        // the bind step, without calling notifyDataSetChanged. Turning off calls
                        // statusUnchecked and turning on calls statusChecked, each with the room
                        // id.
                        if (1 == anchor.getIs_remind()) {
                            anchor.setIs_remind(0);
                            listHolder.actionTv.setText("开播提醒");
                            listHolder.actionHook.setVisibility(View.GONE);
                            listHolder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
                            if (ThemeUtil.isNight()) {
                                listHolder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid_night);
                            } else {
                                listHolder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid);
                            }
                            
                            if (null != mShowListener) {
                                mShowListener.statusUnchecked(anchor.getRoom_id());
                            }
                        } else {
                            anchor.setIs_remind(1);
                            listHolder.actionTv.setText("已提醒");
                            listHolder.actionHook.setVisibility(View.VISIBLE);
                            listHolder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
                            if (ThemeUtil.isNight()) {
                                listHolder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_night);
                            } else {
                                listHolder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2);
                            }
                            
                            if (null != mShowListener) {
                                mShowListener.statusChecked(anchor.getRoom_id());
                            }
                        }
                    }
                }

            });
        }

        return convertView;
    }

    /**
     * Caches one row's child views; made once for each inflated row and kept as that row's tag.
     */
    class OnShowHolder {
        CircleImageView anchorAvaterIv;
        TextView anchorNameTv;
        TextView anchorDescTv;
        TextView actionTv;
        LinearLayout actionLayout;
        ImageView actionHook;
        ImageView coverIv;
        ImageView platformIv;
        TextView hotTv;
    }
}
