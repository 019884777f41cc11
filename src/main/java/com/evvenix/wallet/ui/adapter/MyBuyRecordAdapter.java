/*
 * Lists the user's won goods as rows with an image, name, price with unit, quantity and delivery
 * status. getView formats the price, shortening values of ten thousand and above with a W suffix,
 * and highlights the price and quantity values in the t_7 theme color. It then maps the status
 * code to a label color, text and background. The list comes from setLuckyRecordList, and getCount
 * treats null as empty.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.MyLuckyRecordBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class MyBuyRecordAdapter extends BaseAdapter {

    private Context mContext;

    private Resources mResources;

    private List<MyLuckyRecordBean> mLuckyRecordList;

    public MyBuyRecordAdapter(Context context) {
        mContext = context;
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

        // Views are inflated and looked up only for a new row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new LuckyRecordViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_my_buy_record, null);
            holder.goodsImage = (ImageView) convertView
                    .findViewById(R.id.lucky_record_goods_image);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.lucky_record_name);
            holder.priceTv = (TextView) convertView
                    .findViewById(R.id.price);
            holder.statusTv = (TextView) convertView
                    .findViewById(R.id.lucky_record_status);
            holder.countTv = (TextView) convertView.findViewById(R.id.count);

            convertView.setTag(holder);

        } else {
            holder = (LuckyRecordViewHolder) convertView.getTag();
        }

        MyLuckyRecordBean bean = mLuckyRecordList.get(position);
        ImageLoader.getInstance().displayImage(bean.getGoods_url(), holder.goodsImage, GlobalDefine.squareimageOption);
        holder.nameTv.setText(bean.getName());

        long priceCount = bean.getPrice();
        // The default unit is kept when the record's unit name is null or empty.
        String unit = "金币";
        if (!TextUtils.isEmpty(bean.getUnit_name())) {
            unit = bean.getUnit_name();
        }
        String priceStr = "";
        // From 10000 up, the price is divided by 10000 and printed with one decimal: 25000 becomes
        // 2.5W plus the unit, and 12345 becomes 1.2W. Below that it is printed as a whole number,
        // such as 9999 plus the unit.
        if (priceCount >= 10000) {
            double tenThousands = priceCount / 10000.0;
            String tenThousandsText = new DecimalFormat(".0").format(tenThousands);
            priceStr = tenThousandsText + "W" + unit;
        } else {
            priceStr = priceCount + unit;
        }

        String countStr = bean.getRaid_num();
        // The price and count strings are passed again so FontBuild colors that part of each
        // label.
        holder.priceTv.setText(FontBuild.build("价格: " + priceStr).
                setFontColor(ThemeUtil.getTextColor(mContext, R.attr.t_7), priceStr).create());
        holder.countTv.setText(FontBuild.build("数量: " + countStr).
                setFontColor(ThemeUtil.getTextColor(mContext, R.attr.t_7), countStr).create());

        //中奖状态 根据中奖记录返回的状态而定
        //1，待发放
        //2，已发
        //其他，地址异常
        if ("1".equals(bean.getStatus())) {
            holder.statusTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_5));
            holder.statusTv.setText("商品待发放");
            // Every branch sets both text color and background, so a recycled row that showed the
            // address button loses its btn3_selector background here.
            holder.statusTv.setBackgroundResource(0);
        } else if ("2".equals(bean.getStatus())) {
            holder.statusTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_2));
            holder.statusTv.setText("商品已发放");
            holder.statusTv.setBackgroundResource(0);
        } else {
            holder.statusTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_5));
            // Only the fallback status, including a null one, gets the button-style background
            // along with the address prompt.
            holder.statusTv.setBackgroundResource(R.drawable.btn3_selector);
            holder.statusTv.setText("请确认收货地址");
        }

        return convertView;

    }

    class LuckyRecordViewHolder {
        ImageView goodsImage;
        TextView nameTv;
        TextView priceTv;
        TextView countTv;
        TextView statusTv;
    }

}
