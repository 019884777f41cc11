/*
 * Lists the user's winning records as rows with a goods image, name, sequence, highlighted
 * purchase count, reward date and prize delivery status. The record list comes from
 * setLuckyRecordList, and getCount treats null as empty. getView inflates a row, caches its views
 * in a holder tag, then fills it from the record at that position. Sequence, count and date text
 * come from string resources filled with String.format, and the status code picks the label color,
 * text and background.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.helper.CalendarHelper;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.MyLuckyRecordBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyLuckyRecordAdapter extends BaseAdapter {

    private Context mContext;

    private Resources mResources;

    private List<MyLuckyRecordBean> mLuckyRecordList;

    public MyLuckyRecordAdapter(Context context) {
        mContext = context;
        // Resources are cached once for the string and color lookups in getView.
        mResources = mContext.getResources();
    }

    public void setLuckyRecordList(List<MyLuckyRecordBean> luckyRecordList) {
        mLuckyRecordList = luckyRecordList;
    }

    @Override
    public int getCount() {
        return mLuckyRecordList == null ? 0 : mLuckyRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LuckyRecordViewHolder holder = null;

        // Child views are looked up only on inflation; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            holder = new LuckyRecordViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_my_lucky_record, null);
            holder.goodsImage = (ImageView) convertView
                    .findViewById(R.id.lucky_record_goods_image);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.lucky_record_name);
            holder.turnTv = (TextView) convertView
                    .findViewById(R.id.lucky_record_turn);
            holder.buyTv = (TextView) convertView
                    .findViewById(R.id.lucky_record_buy);
            holder.dateTv = (TextView) convertView
                    .findViewById(R.id.lucky_record_date);
            holder.statusTv = (TextView) convertView
                    .findViewById(R.id.lucky_record_status);

            convertView.setTag(holder);
        } else {
            holder = (LuckyRecordViewHolder) convertView.getTag();
        }

        MyLuckyRecordBean bean = mLuckyRecordList.get(position);
        ImageLoader.getInstance().displayImage(bean.getGoods_url(), holder.goodsImage, GlobalDefine.squareimageOption);
        holder.nameTv.setText(bean.getName());
        holder.turnTv.setText(String.format(mResources.getString(R.string.wallet_all_turn), bean.getSequence()));
        // The raid number is used twice: once inside the formatted text, and once as the part
        // FontBuild colors with R.color.t_7.
        SpannableString countText = FontBuild.build(String.format(mResources.getString(R.string.wallet_my_counts), bean.getRaid_num())).
                setFontColor(mResources.getColor(R.color.t_7), bean.getRaid_num()).create();
        holder.buyTv.setText(countText);
        String rewardTime = bean.getReward_time();
        // The reward time and this pattern go to CalendarHelper, and its result is filled into the
        // date string resource.
        String rewardDate = CalendarHelper.getInstance().formatWithString(rewardTime, "yyyy-MM-dd HH:mm:ss");
        holder.dateTv.setText(String.format(mResources.getString(R.string.wallet_last_record_date), rewardDate));
        //奖品状态 根据中奖记录返回的状态而定
        //1，待发放
        //2，已发
        //其他，地址异常
        if ("1".equals(bean.getStatus())) {
            holder.statusTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_5));
            holder.statusTv.setText("奖品待发放");
            // Resetting the background to 0 in the first two branches clears the btn3_selector
            // that a recycled row may carry from the fallback branch.
            holder.statusTv.setBackgroundResource(0);
        } else if ("2".equals(bean.getStatus())) {
            holder.statusTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_2));
            holder.statusTv.setText("奖品已发放");
            holder.statusTv.setBackgroundResource(0);
        } else {
            // Any other status, null included, shows the address prompt styled as a button.
            holder.statusTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_5));
            holder.statusTv.setBackgroundResource(R.drawable.btn3_selector);
            holder.statusTv.setText("请确认收货地址");
        }

        return convertView;

    }

    class LuckyRecordViewHolder {
        ImageView goodsImage;
        TextView nameTv;
        TextView turnTv;
        TextView buyTv;
        TextView dateTv;
        TextView statusTv;
    }

}
