/*
 * Lists red envelopes on the payment screen, marks the envelope whose id was passed to the
 * constructor, and shows each one's title, description and valid date range. Every bind sets the
 * row background for the current day or night theme. It formats the start and end times as MM-dd
 * with CalendarHelper and puts both into the wallet_useful_date string resource. Rows are recycled
 * through a RedEnvelopeViewHolder kept in each row's tag.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.helper.CalendarHelper;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.RedEnvelopeBean;

import java.util.List;

public class PayRedEnvelopeAdapter extends BaseAdapter {

    private Context mContext;

    private List<RedEnvelopeBean> mRedEnvelopeList;

    /**
     * Date pattern for both ends of the valid range; for example the seventh day of March becomes
     * "03-07".
     */
    private String mFormat = "MM-dd";

    /**
     * Set only in the constructor, so changing which envelope is marked means building a new
     * adapter.
     */
    private String mSelectedId;

    public PayRedEnvelopeAdapter(Context context, String selectedId) {
        mContext = context;
        mSelectedId = selectedId;
    }

    /**
     * Stores the reference only; notifyDataSetChanged is left to the caller.
     */
    public void setDataList(List<RedEnvelopeBean> list) {
        mRedEnvelopeList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mRedEnvelopeList == null ? 0 : mRedEnvelopeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRedEnvelopeList == null ? null : mRedEnvelopeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RedEnvelopeViewHolder holder;
        // Views are looked up once, when a row is inflated; recycled rows reuse the same holder.
        if (convertView == null) {
            holder = new RedEnvelopeViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_red_envelope, null);
            holder.redEnvelopeIv = (ImageView) convertView.findViewById(R.id.red_envelope_image);
            holder.nameTv = (TextView) convertView.findViewById(R.id.red_envelope_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.red_envelope_time);
            holder.selectedIv = (ImageView) convertView.findViewById(R.id.red_envelope_selected);
            holder.descTv = (TextView) convertView.findViewById(R.id.red_envelope_desc);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.red_envelope_item_layout);

            convertView.setTag(holder);
        } else {
            holder = (RedEnvelopeViewHolder) convertView.getTag();
        }

        // The background is set on every bind, not only at inflation, so a recycled row picks up a
        // theme change.
        if (ThemeUtil.isNight()) {
            holder.itemLayout.setBackgroundResource(R.drawable.b2_c10px_night);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.bg_b2_corner10);
        }

        RedEnvelopeBean bean = mRedEnvelopeList.get(position);
        if (bean != null) {
            holder.nameTv.setText(bean.getTitle());
            // With an empty or null selected id the marker image is not touched, so each row keeps
            // its layout's default image or a recycled row's last one.
            if (!TextUtils.isEmpty(mSelectedId)) {
                // equals is called on mSelectedId, which is known to be non-empty here, so a null
                // envelope id just counts as not selected.
                if (mSelectedId.equals(bean.getId())) {
                    holder.selectedIv.setImageResource(R.drawable.selected_p);
                } else {
                    holder.selectedIv.setImageResource(R.drawable.selected);
                }
            }
            String useRange = bean.getUse_range();
            // Both ends of the range are formatted with the same shared CalendarHelper and the
            // same MM-dd pattern.
            CalendarHelper calendarHelper = CalendarHelper.getInstance();
            String start_date = calendarHelper.formatWithString(bean.getEffect_start_time(), mFormat);
            String end_date = calendarHelper.formatWithString(bean.getEffect_end_time(), mFormat);
            // The resource string gets two format arguments, start date first and end date second,
            // e.g. "03-01" and "03-31".
            holder.timeTv.setText(String.format(mContext.getResources().getString(R.string.wallet_useful_date),start_date,end_date));
            holder.descTv.setText(bean.getDescription());
        }

        return convertView;
    }

    class RedEnvelopeViewHolder {
        ImageView redEnvelopeIv;

        TextView nameTv;

        TextView timeTv;

        ImageView selectedIv;

        TextView descTv;

        RelativeLayout itemLayout;
    }

}
