/*
 * Shows one list made of two sections: free-coin entries from setDataListCoin come first, then
 * advert tasks from setDataList. getCount, getItem and getView all use the coin list's size as the
 * offset where the task section begins. Both sections share one row layout and ViewHolder, and
 * getView picks bindDataCoin or bindData2View by that offset. Each binder sets the icon, the texts
 * and the action button's label and enabled state from the item's status fields. The t_1 and t_7
 * text colors are read once from the theme in the constructor, with night or day fallback colors.
 */
package com.evvenix.task.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.task.R;
import com.evvenix.task.bean.FreeCoinDetailBean;
import com.evvenix.task.bean.TaskAdvertListBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TaskAdvertAdapter extends BaseAdapter {
    /**
     * The getStatus() value that makes bindData2View take the button label from getStatus_new().
     */
    private static final int IS_REACH = 1;
    private static final int NOT_REACH = 0;
    private List<TaskAdvertListBean.TaskAdvertDetailBean> mList;
    private Context mContext;
    /**
     * The caller's coin list reference itself, not a copy, and possibly null; null counts as an
     * empty first section.
     */
    private List<FreeCoinDetailBean> mFreeListData;
    private int themeColorOne;
    private int themeColorSeven;

    public TaskAdvertAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();

        // With a null AttributeSet the attributes come from the context's theme; getColor uses the
        // night or day color resource only when the theme leaves the attribute unset, and the
        // TypedArray is recycled once both colors are read.
        TypedArray ta = context.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        if (ThemeUtil.isNight()) {
            themeColorOne = ta.getColor(R.styleable.EvvenixTheme_t_1, context.getResources().getColor(R.color.t_1_night));
            themeColorSeven = ta.getColor(R.styleable.EvvenixTheme_t_7, context.getResources().getColor(R.color.t_7_night));
        } else {
            themeColorOne = ta.getColor(R.styleable.EvvenixTheme_t_1, context.getResources()
                    .getColor(R.color.t_1));
            themeColorSeven = ta.getColor(R.styleable.EvvenixTheme_t_7, context.getResources()
                    .getColor(R.color.t_7));
        }
        ta.recycle();
    }

    /**
     * Copies into the owned list after clearing it, so null empties the task section; the coin
     * section is left as it was.
     */
    public void setDataList(List<TaskAdvertListBean.TaskAdvertDetailBean> list) {
        mList.clear();
        if (null != list) {
            mList.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike setDataList, this keeps the reference itself, so edits to the caller's list appear
     * after the next refresh, and null removes the coin section.
     */
    public void setDataListCoin(List<FreeCoinDetailBean> list){
        mFreeListData = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<TaskAdvertListBean.TaskAdvertDetailBean> getmList(){
        return mList;
    }

    @Override
    public int getCount() {
        // Two coin entries and three tasks, for example, give five rows.
        int size = 0;
        if (null != mFreeListData) {
            size += mFreeListData.size();
        }
        if (null != mList) {
            size += mList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Positions below the coin count map to coin entries; the rest shift down by that count,
        // so with two coins position 3 becomes task index 1, and a position past both lists yields
        // null.
        if (null != mFreeListData && mFreeListData.size() > position) {
            return mFreeListData.get(position);
        }
        position -= mFreeListData == null ? 0 : mFreeListData.size();
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == holder) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_task_advert_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.check_btn = (TextView) convertView.findViewById(R.id.check_btn);
            holder.task_item_desc = (TextView) convertView.findViewById(R.id.task_item_desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Re-enabled before either binder runs, because both binders disable the button for some
        // states and the coin binder never re-enables it.
        holder.check_btn.setEnabled(true);
        if (null != mFreeListData && mFreeListData.size() > position) {
            FreeCoinDetailBean freeCoinDetailBean = mFreeListData.get(position);
            bindDataCoin(freeCoinDetailBean,holder);
        } else {
            // The same offset as in getItem: subtracting the coin count gives the task index, and
            // an index past the task list leaves the row unbound.
            int temp = mFreeListData == null ? 0 : mFreeListData.size();
            position = position - temp;
            if (null != mList && mList.size() > position) {
                TaskAdvertListBean.TaskAdvertDetailBean taskDetailBean
                        = mList.get(position);
                bindData2View(taskDetailBean,holder);
            }
        }


        return convertView;
    }

    /**
     * Fills a task row; a null bean leaves the row as inflated, and with no icon URL the ImageView
     * is not touched.
     */
    public void bindData2View(final TaskAdvertListBean.TaskAdvertDetailBean bean, ViewHolder holder) {
        if (bean == null) {
            return;
        }
        String iconUrl = bean.getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().displayImage(iconUrl, holder.icon, GlobalDefine.emptyOption,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On a failed load, the icon view's background is painted with the theme's b_1
                    // attribute so the slot is not left blank.
                    ThemeUtil.setBackGroundColor(R.attr.b_1, new TypedValue(), view);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        holder.name.setText(bean.getMobileGameName());

        int remain_count = bean.getRemain_count();

        StringBuffer buf = new StringBuffer(bean.getMobileGameDesc());
        // A negative remain_count omits the remaining-count suffix; 3 appends it with the number
        // 3, and 0 is still shown.
        if(bean.getRemain_count() >=0) {
            buf.append("(剩余" + remain_count + "份)");
        }
        holder.description.setText(buf);

        //如果摘要不为空显示摘要，否则不显示摘要
        String resume = bean.getResume();
        if(!TextUtils.isEmpty(resume)) {
            holder.task_item_desc.setText(resume);
            holder.task_item_desc.setVisibility(View.VISIBLE);
        }else{
            holder.task_item_desc.setVisibility(View.GONE);
        }

        holder.check_btn.setEnabled(true);

        // When status equals IS_REACH, the label comes from status_new, and only 6 disables the
        // button; 1, 3 and unlisted values set no text here. Otherwise a remain_count of 0 shows
        // the none-left text with a disabled button, and any other count, negative included,
        // offers the task.
        if(IS_REACH == bean.getStatus())
        {
            switch (bean.getStatus_new()) {
                case 0: {
                    holder.check_btn.setText("进行中");
                }
                break;
                case 2: {
                    holder.check_btn.setText("去领奖");
                }
                break;
                case 4: {
                    holder.check_btn.setText("审核被拒");
                }
                break;
                case 5: {
                    holder.check_btn.setText("审核中");
                }
                break;
                case 6: {
                    holder.check_btn.setText("任务失效");
                    holder.check_btn.setEnabled(false);
                }
                break;
                default:
                    break;
            }

        }else if(remain_count == 0)
        {
            holder.check_btn.setText(mContext.getResources().getString(R.string.task_have_no));
            holder.check_btn.setEnabled(false);
        }else{
            holder.check_btn.setText(mContext.getResources().getString(R.string.go_awardTask));
            holder.check_btn.setEnabled(true);
        }
    }

    /**
     * Fills a coin row using the topic image options and no failure callback. Status "1" keeps the
     * button enabled as getView left it; "-1" and every other value disable it. The summary line
     * is always hidden.
     */
    private void bindDataCoin(FreeCoinDetailBean bean, ViewHolder holder){
        if(bean == null)
            return;

        String iconUrl = bean.getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().displayImage(iconUrl, holder.icon, GlobalDefine.topicImageOption);
        }
        holder.name.setText(bean.getName());
        holder.description.setText(bean.getDesc());
        String status_4_user = bean.getStatus_4_user();
        if("1".equals(status_4_user)){//领取
            holder.check_btn.setText("领取");
        }else if("-1".equals(status_4_user)){//已领取
            holder.check_btn.setText("已领取");
            holder.check_btn.setEnabled(false);
        }else{ //未达成
            holder.check_btn.setText("未达成");
            holder.check_btn.setEnabled(false);
        }
        holder.task_item_desc.setVisibility(View.GONE);
    }

    /**
     * Holds the five views looked up once per inflated row and stored as that row's tag.
     */
    private class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView description;
        public TextView check_btn;
        public TextView task_item_desc;
    }
}
