/*
 * Feeds a guess leaderboard list from GuessRankBean entries. An integer rank type, fixed at
 * construction, decides the row layouts and which bean field is shown as the score. For rank types
 * 0 and 1 the first entry gets its own layout and all later rows use the normal recycled row;
 * types 2 and 3 use the normal row at every position. Both bind paths meet in bindCommonData for
 * avatar, nickname and the type-specific value. setBetOptionMap supplies option names that only
 * rank type 2 reads.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessRankBean;
import com.evvenix.toolbox.FontUitl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class GuessRankAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GuessRankBean> mRankList;
    private Context mContext;
    /**
     * Set only in the constructor. It drives getItemViewType, getViewTypeCount, whether the bet
     * option text is shown, and which bean field fills the info text; a value other than 0 to 3
     * leaves the info text unset.
     */
    private int mRankType;
    private static final int ITEM_TYPE_ONLY = 0;
    private static final int ITEM_TYPE_NORMAL = 1;
    private Map<String, String> mBetOptionMap;

    public GuessRankAdapter(Context context, int rankType) {
        mContext = context;
        mRankType = rankType;
        mInflater = LayoutInflater.from(context);
    }

    public List<GuessRankBean> getRankList() {
        return mRankList;
    }

    public void setRankList(List<GuessRankBean> rankList) {
        mRankList = rankList;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so set it before setRankList, or before another refresh, for
     * option names to appear on the first draw.
     */
    public void setBetOptionMap(Map<String, String> betOptionMap) {
        mBetOptionMap = betOptionMap;
    }

    @Override
    public int getCount() {
        return mRankList != null ? mRankList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mRankList != null && position < mRankList.size()) {
            return mRankList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // rank types 0 and 1 show the first entry in a separate layout
        if (position == 0 && (mRankType == 0 || mRankType == 1)) {
            return ITEM_TYPE_ONLY;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must agree with getItemViewType: two types only when position 0 can use the separate
        // layout, so the list recycles views of each layout apart.
        return mRankType == 0 || mRankType == 1 ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rankView = null;
        // Only position 0 reaches this branch, so the first-place layout is inflated fresh on each
        // call and always bound to item 0.
        if (getItemViewType(position) == ITEM_TYPE_ONLY) {
            rankView = mInflater.inflate(R.layout.listview_rank_item_0, null);
            bindDataToOnlyView((GuessRankBean) getItem(0), rankView);
        } else {
            ViewHolder holder;
            // Because each view type is recycled separately, a non-null convertView here is a
            // normal row built below and carries a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                rankView = mInflater.inflate(R.layout.listview_rank_item_1, null);
                holder.mNumberBgView = (ImageView) rankView.findViewById(R.id.number_bg_view);
                holder.mRankView = (TextView) rankView.findViewById(R.id.rank_view);
                holder.mAvatarView = (CircleImageView) rankView.findViewById(R.id.user_avatar);
                holder.mNameView = (TextView) rankView.findViewById(R.id.user_name);
                holder.mBetOptionView = (TextView) rankView.findViewById(R.id.user_bet);
                holder.mInfoView = (TextView) rankView.findViewById(R.id.user_info);

                holder.mRankView.setTypeface(FontUitl.getFontTypeface(mContext));

                // Visibility is set only when the row is built; mRankType never changes, so
                // recycled rows keep this setting.
                if (mRankType == 2) {
                    holder.mBetOptionView.setVisibility(View.VISIBLE);
                }

                rankView.setTag(holder);
            } else {
                rankView = convertView;
                holder = (ViewHolder) rankView.getTag();
            }
            bindDataToView((GuessRankBean) getItem(position), holder, position);
        }
        return rankView;
    }

    /**
     * Builds a one-off holder with just the three views the first-place layout has, so
     * bindCommonData can fill them without the rank number views.
     */
    private void bindDataToOnlyView(GuessRankBean bean, View view) {
        if (bean == null || view == null) {
            return;
        }

        ViewHolder holder = new ViewHolder();
        holder.mAvatarView = (CircleImageView) view.findViewById(R.id.user_avatar);
        holder.mNameView = (TextView) view.findViewById(R.id.user_name);
        holder.mInfoView = (TextView) view.findViewById(R.id.user_info);

        bindCommonData(bean, holder);
    }

    private void bindDataToView(GuessRankBean bean, ViewHolder holder, int position) {
        if (bean == null || holder == null) {
            return;
        }

        bindCommonData(bean, holder);

        // Positions past the top three show the 1-based rank as text, e.g. position 4 shows "5";
        // the top three clear the text and show a medal image. Position 0 only gets here for rank
        // types 2 and 3.
        if (position >= 3) {
            holder.mNumberBgView.setVisibility(View.GONE);
            holder.mRankView.setText(String.valueOf(position + 1));
        } else {
            holder.mNumberBgView.setVisibility(View.VISIBLE);
            holder.mRankView.setText("");
            if (position == 0) {
                holder.mNumberBgView.setImageResource(R.drawable.rankfirst_l);
            } else if (position == 1) {
                holder.mNumberBgView.setImageResource(R.drawable.ranksecond_l);
            } else if (position == 2) {
                holder.mNumberBgView.setImageResource(R.drawable.rankthird_l);
            }
        }
    }

    private void bindCommonData(GuessRankBean bean, ViewHolder holder) {
        ImageLoader.getInstance().displayImage(bean.getUser_avatar(), holder.mAvatarView, GlobalDefine.avatarImageOption);
        // A missing nickname becomes an empty string and a missing score becomes "0", so a
        // recycled row is overwritten instead of keeping the previous user's text.
        holder.mNameView.setText(TextUtils.isEmpty(bean.getUser_nickname()) ? "" : bean.getUser_nickname());
        if (mRankType == 0) {
            holder.mInfoView.setText(TextUtils.isEmpty(bean.getWin_score_total()) ? "0" : bean.getWin_score_total());
        } else if (mRankType == 1) {
            holder.mInfoView.setText(TextUtils.isEmpty(bean.getMax_continue_win_count()) ? "0" : bean.getMax_continue_win_count());
        } else if (mRankType == 2) {
            holder.mInfoView.setText(TextUtils.isEmpty(bean.getBet_score()) ? "0" : bean.getBet_score());

            String option = null;
            if (mBetOptionMap != null) {
                // Looked up by the bean's bet option id; a missing map or an unknown id leaves the
                // option text empty.
                option = mBetOptionMap.get(bean.getBet_option_id());
            }
            holder.mBetOptionView.setText(TextUtils.isEmpty(option) ? "" : option);
        } else if (mRankType == 3) {
            holder.mInfoView.setText(TextUtils.isEmpty(bean.getReal_win()) ? "0" : bean.getReal_win());
        }
    }

    /**
     * Maps a single digit from 0 to 9 to its number drawable; any other value returns 0, which is
     * not a resource id.
     */
    private int getNumberDrawable(int number) {
        int resId = 0;
        switch (number) {
            case 0:
                resId = R.drawable.ic_num_0;
                break;
            case 1:
                resId = R.drawable.ic_num_1;
                break;
            case 2:
                resId = R.drawable.ic_num_2;
                break;
            case 3:
                resId = R.drawable.ic_num_3;
                break;
            case 4:
                resId = R.drawable.ic_num_4;
                break;
            case 5:
                resId = R.drawable.ic_num_5;
                break;
            case 6:
                resId = R.drawable.ic_num_6;
                break;
            case 7:
                resId = R.drawable.ic_num_7;
                break;
            case 8:
                resId = R.drawable.ic_num_8;
                break;
            case 9:
                resId = R.drawable.ic_num_9;
                break;
        }
        return resId;
    }

    private static class ViewHolder {
        public ImageView mNumberBgView;
        public TextView mRankView;
        public CircleImageView mAvatarView;
        public TextView mNameView;
        public TextView mBetOptionView;
        public TextView mInfoView;
    }
}
