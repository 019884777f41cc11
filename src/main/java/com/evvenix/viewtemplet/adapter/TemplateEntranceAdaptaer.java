/*
 * Binds module entries into tiles inflated from the layout the caller passes, so one adapter
 * serves several tile shapes. Views every layout must have are fetched through ViewHolder;
 * optional ones are looked up and skipped when absent. A click is handled by the template helper's
 * shared listener, which gets its data from the view tags set here.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.ViewHolder;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.ThemeUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.GameTemplateBean;

import java.util.List;

/**
 * The tiles of one block of the template (display types 1, 3, 4, 5): each cell shows the module's
 * icon and name (and its description and hot text where the layout has them) and carries the
 * module and the entrance in its tags for the template click listener.
 */
public class TemplateEntranceAdaptaer extends BaseAdapter {
    private Context mContext;
    private int mLayoutResId;
    private List<GameTemplateBean.ModuleDetailBean> mList;
    private EntranceEnum mEntranceEnum;

    public TemplateEntranceAdaptaer(Context context, int layoutResId, List<GameTemplateBean.ModuleDetailBean> list) {
        mContext = context;
        mLayoutResId = layoutResId;
        mList = list;
    }

    /**
     * Read only at bind time, so set it before the list is shown; tiles bound while it is unset
     * carry a null entrance tag.
     */
    public void setEntranceEnum(EntranceEnum entranceEnum) {
        mEntranceEnum = entranceEnum;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GameTemplateBean.ModuleDetailBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        GameTemplateBean.ModuleDetailBean bean = mList.get(position);
        TextView name = ViewHolder.get(v, R.id.name);
        ImageView icon = ViewHolder.get(v, R.id.icon);
        // A null name shows as empty text; other names are trimmed of surrounding spaces.
        name.setText(bean.getName() == null ? "" : bean.getName().trim());
        ThemeUtil.setTextColor(R.attr.t_3, name);
        // The b_1 colour fills the icon until the bitmap arrives.
        Glide.with(mContext).load(bean.getIcon()).asBitmap().placeholder(R.color.b_1).into(icon);
        // Plain findViewById because layouts without a describe or new_tips view return null here
        // and are left alone.
        TextView describe = (TextView) v.findViewById(R.id.describe);
        if (describe != null) {
            describe.setText(bean.getDescribe());
        }
        TextView hot = (TextView) v.findViewById(R.id.new_tips);
        if (hot != null) {
            hot.setText(bean.getHotText());
            // The hot label is hidden when its text is null or empty.
            hot.setVisibility(TextUtils.isEmpty(bean.getHotText()) ? View.GONE : View.VISIBLE);
        }
        // Tags are rewritten on each bind so a recycled tile reports its current module.
        v.setTag(R.string.click_data, bean);
        v.setTag(R.id.tag_first, mEntranceEnum);
        v.setOnClickListener(AppEngine.getInstance().getTemplateHelper().getClickListener());
        return v;
    }
}
