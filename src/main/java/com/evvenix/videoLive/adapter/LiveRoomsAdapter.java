/*
 * Feeds the live-room home list. setLiveData stores the list of LiveListDetailBean by reference
 * and does not call notifyDataSetChanged. getView renders each entry into the rooms_adapter_item
 * layout: cover and platform badge images, an anchor name and title cut to a fixed length with an
 * ellipsis, a heat value with a ℃ suffix, and then theme colours. On API 14 and 15 only, the first
 * two rows also get a spacer whose height matches the header view at bind time.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.LiveListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/****
 *
 * 直播首页列表适配器
 *
 */
public class LiveRoomsAdapter extends BaseAdapter {
    /**
     * Longest room title shown before cutting. A 20-character title becomes its first 14
     * characters followed by "…".
     */
    private static final int ROOM_NAME_LENGTH = 14;
    /**
     * Anchor names longer than this are cut to 6 characters plus "…". A name of exactly 6
     * characters is shown whole.
     */
    private static final int ANCHOR_NAME_LENGTH = 6;
    /**
     * Heat strings longer than 6 are cut to 6 characters before "℃" is added. Shorter ones get
     * only the suffix.
     */
    private static final int HOT_TAG_LENGTH = 6;
    private Context mContext;
    private List<LiveListDetailBean> mLiveList;
    /**
     * Only its height is read, on every getView. It is 0 until the header has been laid out, which
     * gives a zero-height spacer.
     */
    private View mHeaderView;

    public LiveRoomsAdapter(Context context, View headerView) {
        mContext = context;
        mHeaderView = headerView;
    }

    public void setLiveData(List<LiveListDetailBean> list) {
        mLiveList = list;
    }

    @Override
    public int getCount() {
        return mLiveList == null ? 0 : mLiveList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean when a list is set, otherwise the position itself.
        return mLiveList == null ? position : mLiveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rooms_adapter_item, null);
            holder.rootView = convertView.findViewById(R.id.root_view);
            holder.video_cover_layout = convertView.findViewById(R.id.video_cover_layout);
            holder.coverIv = (ImageView) convertView.findViewById(R.id.video_cover_iv);
            holder.platformTagIv = (ImageView) convertView.findViewById(R.id.video_platform_tag);
            holder.starNameTv = (TextView) convertView.findViewById(R.id.video_star_name);
            holder.audienceTv = (TextView) convertView.findViewById(R.id.video_audiences_count);
            holder.titleTv = (TextView) convertView.findViewById(R.id.video_room_name);
            holder.paddingView = convertView.findViewById(R.id.video_itme_padding);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // On these API levels the spacer's params and visibility are set on every bind. A recycled
        // view may come from either the first two rows or a later one, so both branches must run.
        // On other levels the spacer keeps whatever the layout defines.
        if (headVersionSuit()) {
            // 前两项留出与头部视图等高的占位
            if (position == 0 || position == 1) {
                // The width fills the parent and the height equals the header's current height.
                // Rows 0 and 1 get this, and every other row has the spacer set to GONE.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderView.getHeight());
                holder.paddingView.setVisibility(View.VISIBLE);
                holder.paddingView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.paddingView.setVisibility(View.GONE);
                holder.paddingView.setLayoutParams(layoutParams);
            }
        }
        LiveListDetailBean item = mLiveList.get(position);
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getCover_url(), holder.coverIv, GlobalDefine.smallPlaceHolderOption);
            ImageLoader.getInstance().displayImage(item.getPlat_form_img(), holder.platformTagIv, GlobalDefine.gloablImageWhiteOption);
            String originName = item.getAnchor_name();
            String anchorName = originName;
            // The isEmpty check keeps a null name away from length(); a null name reaches setText
            // unchanged.
            if (!TextUtils.isEmpty(originName) && originName.length() > ANCHOR_NAME_LENGTH) {
                anchorName = originName.substring(0, ANCHOR_NAME_LENGTH) + "…";
            }
            holder.starNameTv.setText(anchorName);
            String hot = item.getHot();
            // A null or empty heat value is shown as is, with no suffix. For example, "1234567"
            // becomes "123456℃" and "12345" becomes "12345℃".
            if (!TextUtils.isEmpty(hot)) {
                if (hot.length() > HOT_TAG_LENGTH){
                    hot = hot.substring(0, HOT_TAG_LENGTH) + "℃";
                } else{
                    hot = hot + "℃";
                }
            }
            holder.audienceTv.setText(hot);
            String originTitle = item.getTitle();
            String gameTitle = originTitle;
            if (!TextUtils.isEmpty(originTitle) && originTitle.length() > ROOM_NAME_LENGTH) {
                gameTitle = originTitle.substring(0, ROOM_NAME_LENGTH) + "…";
            }
            holder.titleTv.setText(gameTitle);
            // Colours are applied again on each bind, so a recycled row always shows the theme
            // that is current when it is bound.
            setThemeColor(holder);
        }

        return convertView;
    }

    private void setThemeColor(ViewHolder holder) {
        // One TypedValue instance is passed to all five ThemeUtil calls. The root and cover area
        // get background attributes, and the three texts get text-colour attributes.
        TypedValue value= new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_2, value, holder.rootView);
        ThemeUtil.setBackGroundColor(R.attr.b_1, value, holder.video_cover_layout);
        ThemeUtil.setTextColor(R.attr.t_4, value, holder.starNameTv);
        ThemeUtil.setTextColor(R.attr.t_4, value, holder.audienceTv);
        ThemeUtil.setTextColor(R.attr.t_3, value, holder.titleTv);
    }

    // 仅在 API 14/15 上为头部留出占位
    private boolean headVersionSuit() {
        return (Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 14)
                ? true : false;
    }

    class ViewHolder {
        View rootView;
        View paddingView;
        View video_cover_layout; // 封面
        ImageView coverIv;// 封面
        ImageView platformTagIv;
        TextView starNameTv;// 主播
        TextView audienceTv;// 观众人数
        TextView titleTv;// 房间名
    }
}
