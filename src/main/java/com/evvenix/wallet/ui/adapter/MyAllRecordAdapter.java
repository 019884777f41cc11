/*
 * Binds the user's participation records into rows with a goods image, name, sequence, highlighted
 * join count, status label and action button, and sends that button to the goods detail screen.
 * getView picks one of three layouts by the record's status string: won, lost, or pending with a
 * progress bar and percentage. Each row gets its own AllRecordClickListener holding that record's
 * goods id, define id and ended flag, which the listener reads when tapped. The context passed in
 * must be an Activity, because the click handler casts it to one to start the next screen.
 */
package com.evvenix.wallet.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.MyAllRecordBean;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAllRecordAdapter extends BaseAdapter {

    private Context mContext;

    private Resources mResources;

    private List<MyAllRecordBean> mAllRecordList;

    public MyAllRecordAdapter(Context context) {
        mContext = context;
        // Resources are cached once so that getView does not fetch them for every row.
        mResources = mContext.getResources();
    }

    public void setAllRecordList(List<MyAllRecordBean> allRecordList) {
        mAllRecordList = allRecordList;
    }

    @Override
    public int getCount() {
        return mAllRecordList == null ? 0 : mAllRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must lie within the list.
        return mAllRecordList == null || mAllRecordList.size() == 0 ? null : mAllRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        MyRecordVeiwHolder holder = null;
        // Views are looked up only when a row is inflated; recycled rows take the holder from
        // their tag.
        if (convertView == null) {

            holder = new MyRecordVeiwHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_my_all_record, null);
            holder.goodsIv = (ImageView) convertView
                    .findViewById(R.id.all_record_image);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.all_record_name);
            holder.statusTv = (TextView) convertView
                    .findViewById(R.id.all_record_status);
            holder.turnTv = (TextView) convertView
                    .findViewById(R.id.all_record_turn);
            holder.joinTv = (TextView) convertView
                    .findViewById(R.id.all_record_join);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.all_record_progress);
            holder.numberTv = (TextView) convertView
                    .findViewById(R.id.all_record_counts);
            holder.leftTv = (TextView) convertView
                    .findViewById(R.id.all_record_left);
            holder.actionTv = (TextView) convertView
                    .findViewById(R.id.all_record_action);

            convertView.setTag(holder);

        } else {
            holder = (MyRecordVeiwHolder) convertView.getTag();
        }

        // A new listener for each bind keeps each row's ids separate, and the recycled button is
        // re-bound to it further down.
        AllRecordClickListener listener = new AllRecordClickListener();

        MyAllRecordBean bean = mAllRecordList.get(position);

        ImageLoader.getInstance().displayImage(bean.getGoods_url(), holder.goodsIv, GlobalDefine.squareimageOption);
        holder.nameTv.setText(bean.getName());

        holder.turnTv.setText(bean.getSequence());
        String countStr = bean.getUser_raid_count();
        // The formatted count line is built with FontBuild, and countStr is passed so that part is
        // drawn in the t_7 color.
        SpannableString countText = FontBuild.build(String.format(mResources.getString(R.string.wallet_my_counts), countStr)).
                setFontColor(mResources.getColor(R.color.t_7), countStr).create();
        holder.joinTv.setText(countText);

        String status = bean.getStatus();
        // Putting the constant first lets a null status fall through to the pending branch. Every
        // branch sets the visibility of the progress bar, number and left views, because a
        // recycled row may still hold another status's settings.
        if ("2".equals(status)) {
            //2，已中奖
            ThemeUtil.setTextColor(R.attr.t_7, holder.statusTv);
            holder.statusTv.setText("中奖啦");
            holder.progressBar.setVisibility(View.GONE);
            holder.leftTv.setVisibility(View.GONE);
            holder.numberTv.setVisibility(View.GONE);
            holder.actionTv.setText("再次许愿");
            listener.setIsEnd(true);
        } else if ("1".equals(status)) {
            //1，未中奖
            ThemeUtil.setTextColor(R.attr.t_2, holder.statusTv);
            holder.statusTv.setText("未中奖");
            holder.progressBar.setVisibility(View.GONE);
            holder.leftTv.setVisibility(View.GONE);
            holder.numberTv.setVisibility(View.GONE);
            holder.actionTv.setText("再次许愿");
            listener.setIsEnd(true);
        } else {
            //其他状态，待揭晓
            ThemeUtil.setTextColor(R.attr.t_5, holder.statusTv);
            holder.statusTv.setText("待揭晓");
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.numberTv.setVisibility(View.VISIBLE);
            holder.leftTv.setVisibility(View.GONE);
            int totalCount = bean.getRaid_amount();
            int leftCount = bean.getRaid_remain();
            int progress = 0;
            // A total of zero or less leaves progress at 0 and avoids dividing by zero. Example: a
            // total of 200 with 50 remaining gives (150 * 100) / 200 = 75, shown as 75%, and
            // integer division drops any fraction.
            if (totalCount > 0) {
                progress = ((totalCount - leftCount) * 100) / totalCount;
            }
            holder.progressBar.setProgress(progress);
            holder.numberTv.setText("当前进度：" + progress + "%");
            holder.actionTv.setText("再次许愿");
            listener.setIsEnd(false);
        }

        listener.setGoodsId(bean.getGoods_id());
        listener.setDefineId(bean.getRaid_define_id());
        holder.actionTv.setOnClickListener(listener);

        return convertView;

    }

    class MyRecordVeiwHolder {
        ImageView goodsIv;
        TextView nameTv;
        TextView statusTv;
        TextView turnTv;
        TextView joinTv;
        ProgressBar progressBar;
        TextView numberTv;
        TextView leftTv;
        TextView actionTv;
    }

    /**
     * Click handler for a row's action button; getView fills its fields before attaching it.
     */
    class AllRecordClickListener implements View.OnClickListener {
        /**
         * True for a drawn record (status 1 or 2), which adds define_id to the detail request.
         */
        private boolean isEnd;
        private String goodsId;
        private String defineId;

        public void setIsEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }


        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setDefineId(String defineId) {
            this.defineId = defineId;
        }

        @Override
        public void onClick(View v) {
            // Logs an analytics event only when the clicked view's text matches one of two labels.
            // Any exception from the cast or the text read is caught and ignored, so the
            // navigation below still runs.
            try {
                TextView tv = (TextView) v;
                if (tv != null && "继续购买".equals(tv.getText().toString())) {
                    //点击商品继续购买
                    MtaAgent.onEvent(mContext, "f_zybtj_oneYuan_buynext");
                } else if (tv != null && "再次参与".equals(tv.getText().toString())) {
                    //点击商品再次参与
                    MtaAgent.onEvent(mContext, "f_zybtj_oneYuan_buyagain");
                }
            } catch (Exception e) {
            }

            // Only the action button opens the detail screen; goods_id is always sent, and
            // define_id only for ended records.
            if (v.getId() == R.id.all_record_action) {
                //跳转到商品详情
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", goodsId);
                if (isEnd) {
                    bundle.putString("define_id", defineId);
                }
                // mContext is cast to Activity here, so the adapter must be built with an Activity
                // context.
                ActivityUtils.next((Activity) mContext, GoodsDetailActivity.class, bundle);
            }
        }

    }

}
