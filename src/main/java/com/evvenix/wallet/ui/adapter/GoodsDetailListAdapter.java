/*
 * Adapter for the users who took part in a goods' current round. Each row shows the avatar, loaded
 * by Universal Image Loader with the shared avatar options, plus the user name, the raid count put
 * into the wallet_cur_record_counts template, and the raid time as given. The caller sets rows
 * with setRecordList and must notify the adapter itself.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsCurRecordBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows under a goods' detail: who took part in the current round, how many times, when.
 */
public class GoodsDetailListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsCurRecordBean> mRecordList;

    public GoodsDetailListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does not call notifyDataSetChanged. A null list gives zero rows.
     */
    public void setRecordList(List<GoodsCurRecordBean> recordList) {
        mRecordList = recordList;
    }

    @Override
    public int getCount() {
        return mRecordList == null ? 0 : mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the item root's layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_cur_record, null);
        }
        GoodsCurRecordBean bean = mRecordList.get(position);
        // A recycled row's ImageView is handed to the loader again, which then shows this row's
        // avatar in place of the earlier one.
        ImageLoader.getInstance().displayImage(bean.getAvatar_url(),
                (ImageView) convertView.findViewById(R.id.cur_record_avatar), GlobalDefine.avatarImageOption);
        ((TextView) convertView.findViewById(R.id.cur_record_user)).setText(bean.getUser_name());
        ((TextView) convertView.findViewById(R.id.cur_record_count)).setText(String.format(
                mContext.getResources().getString(R.string.wallet_cur_record_counts), bean.getRaid_num()));
        ((TextView) convertView.findViewById(R.id.cur_record_time)).setText(bean.getRaid_time());
        return convertView;
    }
}
