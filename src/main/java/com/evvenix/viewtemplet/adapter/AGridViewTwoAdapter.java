/*
 * Supplies grid cells for guide entries. Each cell has an icon loaded from assets, a name, a "new"
 * dot and an optional tag overlay image fetched through ImageLoader. Every cell gets the same
 * height, a third of the screen width, computed once in the constructor. Guide tags arrive
 * separately through setmGuideTags and are matched to entries when a tag's guide id equals an
 * entry's id. setTagClick flags a matching tag; the redraw that follows lets setTag store that
 * tag's version in the "guidedatatag" preferences, and the stored version decides whether a type
 * "2" tag is shown.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean.AGridViewTwoMasterBean;
import com.evvenix.viewtemplet.bean.GuideTagBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AGridViewTwoAdapter extends BaseAdapter {
    /**
     * 数据
     */
    private ArrayList<AGridViewTwoMasterBean> mList;
    /**
     * 填充器
     */
    private LayoutInflater mInflater;
    private Context mContext;

    /** 设置数据 */
    public void setmList(ArrayList<AGridViewTwoMasterBean> mList) {
        // Swaps the list reference without calling notifyDataSetChanged, so the caller must
        // trigger the redraw.
        this.mList = mList;
    }

    /**
     * Maps a guide id to the last tag version stored after a click; setTag reads it with default
     * "0" and writes it.
     */
    private SharedPreferences mSpGuideDataTag;

    /**
     * Shared by every cell: full width and a height of one third of the screen width, so a 1080 px
     * wide screen gives 360 px cells.
     */
    private LinearLayout.LayoutParams lp;

    public AGridViewTwoAdapter(Context context, ArrayList<AGridViewTwoMasterBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // The context is cast to Activity here, so the adapter can only be built from an Activity.
        int screenWidth = ViewTempletUtils.getScreenWidth((Activity) context) / 3;
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
        mSpGuideDataTag = context.getSharedPreferences("guidedatatag", Context.MODE_PRIVATE);

    }

    /** 引导标签数据 */
    private List<GuideTagBean.GuideTag> mGuideTags;

    /**
     * Redrawing makes setTag run again for each visible cell against the new tag list.
     */
    public void setmGuideTags(List<GuideTagBean.GuideTag> mGuideTags) {
        this.mGuideTags = mGuideTags;
        notifyDataSetChanged();
    }

    /**
     * Only the first tag whose guide id matches is flagged, and the flag hides nothing by itself:
     * the redraw lets setTag store that tag's version and hide the overlay. Nothing happens while
     * either argument or the tag list is null.
     */
    public void setTagClick(AGridViewTwoMasterBean tag) {
        if (tag == null || mGuideTags == null) {
            return;
        }
        for (GuideTagBean.GuideTag guideTag : mGuideTags) {
            if (guideTag.getGuide_id().equals(tag.getId())) {
                guideTag.setClick(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires mList to be non-null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        if (mList != null && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.more_item, parent, false);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.tips = (View) v.findViewById(R.id.new_tips);
            holder.tag = (ImageView) v.findViewById(R.id.tag);
            holder.container = v.findViewById(R.id.container);
            holder.bottom_divider = v.findViewById(R.id.bottom_divider);
            holder.right_divider = v.findViewById(R.id.right_divider);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Theme values are applied on every bind, so recycled cells follow the current theme.
        ThemeUtil.setBackGroundResource(R.attr.more_grid_cell, holder.container);
        ThemeUtil.setTextColor(R.attr.t_3, holder.name);
        ThemeUtil.setBackGroundColor(R.attr.l_1, holder.bottom_divider);
        ThemeUtil.setBackGroundColor(R.attr.l_1, holder.right_divider);
        if (mList != null && position < mList.size()) {
            AGridViewTwoMasterBean bean = mList.get(position);
            // An entry with an empty name becomes a blank cell with icon, name and dot hidden, but
            // its tag overlay is still evaluated below.
            if (TextUtils.isEmpty(bean.getName())) {
                holder.icon.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
                holder.tips.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                // The dot shows only when isNew is exactly "1".
                if (bean.getIsNew().equals("1")) {
                    holder.tips.setVisibility(View.VISIBLE);
                } else {
                    holder.tips.setVisibility(View.GONE);
                }

                holder.name.setText(bean.getName());
                // The icon name is resolved under the "guide/pic/" asset folder.
                FileUtils.loadImageFromAsset(mContext, bean.getIcon(), holder.icon, "guide/pic/");
            }

            setTag(bean, holder.tag);
        }
        // The shared params are applied on each bind so every container keeps the one-third-width
        // height.
        holder.container.setLayoutParams(lp);

        return v;
    }

    /**
     * The overlay is hidden first so a recycled cell never keeps a previous entry's tag. Type "1"
     * is always shown. Type "2" compares the stored version string with the tag's version,
     * ignoring case and character by character: stored "0" and version "3" gives r < 0 and the tag
     * shows. Once the tag is clicked, "3" is committed and hidden, and the next bind compares
     * equal and keeps it hidden. Because the comparison is on strings, stored "10" against version
     * "9" also shows it. Any other type stays hidden.
     */
    private void setTag(AGridViewTwoMasterBean tag, ImageView tagView) {
        tagView.setVisibility(View.GONE);
        if (tag == null || mGuideTags == null) {
            return;
        }

        for (GuideTagBean.GuideTag guideTag : mGuideTags) {
            if (guideTag.getGuide_id().equals(tag.getId())) {
                if ("1".equals(guideTag.getTagtype())) {
                    tagView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(guideTag.getIcon_ossdata(), tagView, GlobalDefine.roleImageOption);
                } else if ("2".equals(guideTag.getTagtype())) {
                    String tVer = mSpGuideDataTag.getString(guideTag.getGuide_id(), "0");
                    int r = tVer.compareToIgnoreCase(guideTag.getVersion());
                    if (r < 0) {
                        tagView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(guideTag.getIcon_ossdata(), tagView, GlobalDefine.roleImageOption);
                    } else {
                        tagView.setVisibility(View.GONE);
                    }

                    if (guideTag.getClick()) {
                        SharedPreferences.Editor editor = mSpGuideDataTag.edit();
                        editor.putString(guideTag.getGuide_id(), guideTag.getVersion());
                        // commit writes synchronously, so the stored version is in place before
                        // the next bind reads it.
                        editor.commit();
                        tagView.setVisibility(View.GONE);
                    }

                } else {
                    tagView.setVisibility(View.GONE);
                }
                // Only the first matching tag is used. If no tag matches, the view stays hidden.
                break;
            }
        }
    }

    /**
     * Keeps the cell's child views found once at inflation so rebinding skips findViewById.
     */
    private static class ViewHolder {
        /**
         * 标题
         */
        public TextView name;
        /**
         * 图片
         */
        public ImageView icon;

        /**
         * The "new" indicator dot.
         */
        public View tips;

        /**
         * Receives the themed background and the shared height.
         */
        public View container;

        /**
         * The overlay image driven by setTag.
         */
        public ImageView tag;

        public View bottom_divider;

        public View right_divider;
    }

}
