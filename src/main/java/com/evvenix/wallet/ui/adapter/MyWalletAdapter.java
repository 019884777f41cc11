/*
 * Feeds a grid of wallet entries, each showing an icon, a name, an optional red dot and an
 * optional tag text. The list is given once in the constructor, and getCount treats null as empty.
 * When a cell is first inflated, its item layout height is set to a third of the window width. The
 * holder cached in the tag then lets recycled cells skip both the view lookups and the sizing.
 */
package com.evvenix.wallet.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.support.component.util.UiUtils;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.WalletItemBean;

import java.util.List;

public class MyWalletAdapter extends BaseAdapter {

    private List<WalletItemBean> mWalletList;

    /**
     * Held as an Activity because it is passed to UiUtils.getWindowsWidth when sizing cells and to
     * the inflater.
     */
    private Activity mContext;

    public MyWalletAdapter(Activity context, List<WalletItemBean> list) {
        mContext = context;
        this.mWalletList = list;
    }

    @Override
    public int getCount() {
        return mWalletList == null ? 0 : mWalletList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be within the list.
        return mWalletList == null || mWalletList.size() == 0 ? null : mWalletList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WalletViewHolder holder = null;

        if (convertView == null) {
            holder = new WalletViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.grid_item_wallet, null);

            holder.walletImage = (ImageView) convertView
                    .findViewById(R.id.item_wallet_icon);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.item_wallet_name);
            holder.redDot = (ImageView) convertView.findViewById(R.id.red_dot);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.walletTag = (TextView) convertView.findViewById(R.id.item_wallet_tag);

            //根据屏幕宽度，调整item布局
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            int windowsWidth = UiUtils.getWindowsWidth(mContext);
            int height = windowsWidth / 3;
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            } else {
                params.height = height;
            }
            holder.itemLayout.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (WalletViewHolder) convertView.getTag();
        }

        WalletItemBean item = mWalletList.get(position);
        holder.walletImage.setImageResource(item.getIconId());
        holder.nameText.setText(item.getName());
        // Both visibilities are set explicitly because a recycled cell may still show the previous
        // item's dot.
        if (item.isShowRedDot()) {
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
        }
        String tag_desc = item.getTag_desc();
        if (TextUtils.isEmpty(tag_desc)) {
            // INVISIBLE rather than GONE keeps the tag's space, so the cell layout does not shift
            // between items with and without a tag.
            holder.walletTag.setVisibility(View.INVISIBLE);
        } else {
            holder.walletTag.setVisibility(View.VISIBLE);
            holder.walletTag.setText(tag_desc);
        }

        return convertView;
    }

    class WalletViewHolder {
        ImageView walletImage;
        TextView nameText;
        ImageView redDot;
        RelativeLayout itemLayout;
        TextView walletTag;
    }

}
