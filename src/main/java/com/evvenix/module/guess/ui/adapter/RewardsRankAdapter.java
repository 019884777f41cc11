/*
 * Shows the reward leaderboard: each RewardsRankInfoBean becomes a row with a rank marker, avatar,
 * nickname and profit, or a vacant placeholder when no player holds the slot. The first three
 * positions use a taller row with a medal image, and later ones show the rank text from the bean.
 * Avatar placeholders follow the night theme, and the current user's row takes its avatar from the
 * logged-in user rather than the bean. setInfoList does not refresh, so callers notify the adapter
 * after setting data.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UserBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.RewardsRankInfoBean;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.toolbox.FontUitl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RewardsRankAdapter extends BaseAdapter {
    private Context mContext;
    private List<RewardsRankInfoBean> mRankInfoList;
    private LinearLayout.LayoutParams mRankParams;
    private DisplayImageOptions mOptions;
    public RewardsRankAdapter(Context context) {
        super();
        mContext = context;

        // The theme is read once here, so the loading options keep the placeholder of the theme
        // active when the adapter was built; the vacancy branch in getView checks the theme again
        // on each bind.
        if (ThemeUtil.isNight()) {
            mOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .showImageOnFail(R.drawable.user_avatar_bg_night).showImageOnLoading(R.drawable.user_avatar_bg_night)
                    .showImageForEmptyUri(R.drawable.user_avatar_bg_night).build();
        } else {
            mOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .showImageOnFail(R.drawable.user_avatar_d).showImageOnLoading(R.drawable.user_avatar_d)
                    .showImageForEmptyUri(R.drawable.user_avatar_d).build();
        }

        // Seven by thirteen dp, converted to pixels once with this context.
        mRankParams = new LinearLayout.LayoutParams(UiUtils.dip2px(mContext, 7.0F),
                UiUtils.dip2px(mContext, 13.0F));
    }

    public void setInfoList(List<RewardsRankInfoBean> rankInfoList) {
        mRankInfoList = rankInfoList;
    }

    @Override
    public int getCount() {
        return mRankInfoList == null ? 0 : mRankInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns the position itself rather than a bean.
        return mRankInfoList == null ? position : mRankInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        View view = convertView;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_reward_rank, null);
            holder.rankLayout = (RelativeLayout) view.findViewById(R.id.reward_rank_layout);
            holder.rankImg = (ImageView) view.findViewById(R.id.reward_rank_img);
            holder.rankTv = (TextView) view.findViewById(R.id.reward_rank_tv);
            holder.selfTagIv = (ImageView) view.findViewById(R.id.reward_rank_self_tag);
            holder.headerImage = (CircleImageView) view.findViewById(R.id.reward_rank_header);
            holder.rankInfoTv = (TextView) view.findViewById(R.id.reward_rank_info);
            holder.profitTv = (TextView) view.findViewById(R.id.profit);

            // The custom font is applied once when the row is inflated, and recycled rows keep it.
            holder.rankTv.setTypeface(FontUitl.getFontTypeface(mContext));

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Positions 0 to 2 get a fixed 75 dp row height and the first, second or third medal;
        // every row sets both medal and text visibility, so a recycled row switches between the
        // two styles.
        if (position == 0 || position == 1 || position == 2) {
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dip2px(mContext, 75.0F)));
            switch (position) {
                case 0:
                    holder.rankImg.setImageResource(R.drawable.rankfirst_l);
                    break;
                case 1:
                    holder.rankImg.setImageResource(R.drawable.ranksecond_l);
                    break;
                case 2:
                    holder.rankImg.setImageResource(R.drawable.rankthird_l);
                    break;
            }
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankTv.setVisibility(View.GONE);
        } else {
            holder.rankImg.setVisibility(View.GONE);

            holder.rankTv.setVisibility(View.VISIBLE);
        }

        RewardsRankInfoBean bean = mRankInfoList.get(position);
        if (bean != null) {
            // Top-three rows keep whatever rank text they had, which stays hidden behind the
            // medal.
            if (position != 0 && position != 1 && position != 2) {
                holder.rankTv.setText(bean.getRank());
            }

            // A status of "1" means a player holds the slot; any other status, null included, is
            // drawn as vacant.
            if ("1".equals(bean.getStatus())) {
                // 玩家
                if ("1".equals(bean.getIs_self())) {
                    // 是本人
                    holder.selfTagIv.setVisibility(View.VISIBLE);

                    // For the user's own row the avatar comes from the logged-in user held by
                    // AppEngine; if no user is available the image view keeps what it showed
                    // before.
                    UserBean.UserMasterBean master = AppEngine.getInstance().getUserInfoHelper().getUser();
                    if (master != null) {
                        ImageLoader.getInstance().displayImage(master.getAvatar(), holder.headerImage, mOptions);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the space the tag takes in the layout.
                    holder.selfTagIv.setVisibility(View.INVISIBLE);

                    ImageLoader.getInstance().displayImage(bean.getUser_avatar(), holder.headerImage, mOptions);
                }
                holder.rankInfoTv.setText(bean.getUser_nickname());
                holder.profitTv.setText(bean.getProfit_base());
            } else {
                // 空缺
                holder.selfTagIv.setVisibility(View.INVISIBLE);
                // Vacant rows set the placeholder directly instead of going through ImageLoader,
                // picked by the theme at bind time.
                if (ThemeUtil.isNight()) {
                    holder.headerImage.setImageResource(R.drawable.user_avatar_bg_night);
                } else {
                    holder.headerImage.setImageResource(R.drawable.user_avatar_d);
                }
                holder.rankInfoTv.setText("空缺");
                holder.profitTv.setText("");
            }
        }
        return view;
    }

    class Holder {
        RelativeLayout rankLayout;
        ImageView rankImg;
        ImageView selfTagIv;
        TextView rankInfoTv;
        TextView rankTv;
        CircleImageView headerImage;
        TextView profitTv;
    }
}
