/*
 * Feeds a list view with task rows. setDataList copies the given tasks into the adapter's own
 * list. getView inflates a row or reuses one, then hands the item at that position to
 * bindDataToView. That method fills the reward, content and button views and attaches a click
 * handler. The handler routes by the item's jump type to an in-app web page, an ACTION_VIEW
 * intent, a module page reached through AppEngine helpers, or finishing the hosting activity with
 * RESULT_OK. One click timestamp is shared by every row, so a tap on any row within a second of
 * the last accepted tap is ignored.
 */
package com.evvenix.task.ui.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.task.R;
import com.evvenix.task.bean.TaskListBean;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

    /**
     * Owned copy of the rows, never null after construction; setDataList refills it in place
     * instead of keeping the caller's list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<TaskListBean.TaskMasterBean> mDataList;
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Milliseconds of the last accepted button tap, shared by all rows; it starts at 0, so the
     * first tap passes the one-second check.
     */
    private long mLastClickTime;

    public TaskAdapter(BaseActivity actiivty) {
        this.mContext = actiivty;
        mInflater = LayoutInflater.from(mContext);
        mDataList = new ArrayList<>();
    }

    /**
     * Clearing first means a null list empties the adapter instead of leaving stale rows;
     * notifyDataSetChanged then makes the list view call getView again.
     */
    public void setDataList(List<TaskListBean.TaskMasterBean> list){
        mDataList.clear();
        if(null != list) {
            mDataList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the size yields null instead of throwing, and bindDataToView then
        // returns without touching the row.
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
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
        View view = convertView;
        // A recycled row already carries its ViewHolder as its tag, so the view lookups run only
        // for newly inflated rows; attachToRoot false applies the parent's layout params without
        // adding the view.
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = mInflater.inflate(R.layout.listview_item_task_cell, parent, false);
            holder.task_cell_skip = (TextView) view.findViewById(R.id.task_cell_skip);
            holder.task_cell_details = (TextView) view.findViewById(R.id.task_cell_details);
            holder.task_cell_count = (TextView) view.findViewById(R.id.count);

            view.setTag(holder);
        }

        // Every reused row is rebound, so each view that bindDataToView sets must be reset on its
        // other branches, as the count text, details text and button visibility are, or values
        // from an earlier item would remain.
        bindDataToView((TaskListBean.TaskMasterBean) getItem(position), (ViewHolder) view.getTag());

        return view;
    }

    private void bindDataToView(final TaskListBean.TaskMasterBean masterBean, ViewHolder holder) {
        if (null == masterBean || null == holder) {
            return;
        }

        // Only "2" (zhangdou) and "1" (gold coins) set the reward text. "3" and any other value
        // leave it empty.
        String score_type = masterBean.getScore_type();//加分类型 1 金币 2 掌豆

        // Reset before the checks because the row may be recycled; for example, score_type "1"
        // with score_a 10 shows "+ 10" and the coin word, and the next item with type "3" bound to
        // the same row shows nothing.
        holder.task_cell_count.setText("");
        //掌豆
        if ("2".equals(score_type)) {
            holder.task_cell_count.setText("+ " + masterBean.getScore_b() + "掌豆");
        } else if ("1".equals(score_type)) {
            holder.task_cell_count.setText("+ " + masterBean.getScore_a() + "金币");
        } else if ("3".equals(score_type)) {
        }

        String content = masterBean.getContent();
        if (!TextUtils.isEmpty(content)) {
            // The content is trimmed before it is shown. Empty content clears the current text.
            holder.task_cell_details.setText(content.trim());
        } else {
            holder.task_cell_details.setText("");
        }

        String btn_display = masterBean.getBtn_display();//按钮 是否显示 1 显示 其他隐藏
        // The button shows only when the flag is exactly "1"; a visible button with an empty label
        // falls back to a default text.
        if("1".equals(btn_display)){
            holder.task_cell_skip.setVisibility(View.VISIBLE);
            String btn_text = masterBean.getBtn_text();
            holder.task_cell_skip.setText(TextUtils.isEmpty(btn_text) ? "去看看" : btn_text);
        }else {
            holder.task_cell_skip.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures this bean, so a recycled button always
        // acts on the item last bound to it.
        holder.task_cell_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With mLastClickTime at 10000, a tap at 10800 is dropped, while a tap at 11001 is
                // handled and becomes the new reference time.
                if (System.currentTimeMillis() - mLastClickTime > 1000) {
                    mLastClickTime = System.currentTimeMillis();

                    String btn_jump_type = masterBean.getBtn_jump_type();//按钮跳转类型 inner 内部链接 outer 外部链接 func 功能
                    String btn_jump_text = masterBean.getBtn_jump_text();//按钮跳转描述：inner、outer 时为链接，func 时为对应模块代码

                    // Every route needs both values, so a missing one shows the error toast
                    // instead of trying to navigate.
                    if (TextUtils.isEmpty(btn_jump_type) || TextUtils.isEmpty(btn_jump_text)){
                        ToastUtil.showToast(mContext, "掌游宝迷路了，跳转异常，去意见反馈吐槽~");
                        return;
                    }

                    if("inner".equals(btn_jump_type)){
                        Bundle params = new Bundle();
                        params.putString("VIEWTEMPLET_PARAM_WEBURL", btn_jump_text);
                        params.putString("VIEWTEMPLET_PARAM_TITLE", "详情");

                        //打开内部链接
                        ActivityUtils.next(mContext, WebViewActivity.class,params);
                    }else if("outer".equals(btn_jump_type)){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(btn_jump_text));
                        // If no installed app can view the parsed URI, startActivity throws
                        // ActivityNotFoundException, and that becomes the same error toast.
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.showToast(mContext, "掌游宝迷路了，跳转异常，去意见反馈吐槽~");
                        }
                    }else if("func".equals(btn_jump_type)){
                        // Module codes must match exactly, and an unknown code shows the error
                        // toast; a jump type other than inner, outer or func does nothing.
                        if(btn_jump_text.equals("page_invite_friend")){//邀请好友
                            AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(mContext, 3, null);
                        }else if(btn_jump_text.equals("page_bind_mobile")){//绑定手机号
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mContext, 11, null);
                        }else if(btn_jump_text.equals("page_personal_profile")){//完善个人信息
                            AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(mContext, 8, null);
                        }else if(btn_jump_text.equals("page_user_bet")){//做竞猜
                            AppEngine.getInstance().getGuessHelper().gotoPage(mContext, 1, null);
                        }else if(btn_jump_text.equals("page_card_simulate")){//试用卡组
                            AppEngine.getInstance().getmStrategyHelper().gotoExternalPage(mContext, 1, null);
                        }else if(btn_jump_text.equals("page_square")){//逛逛广场
                            // Returns RESULT_OK to whatever started the hosting activity and
                            // closes it, leaving the next screen to that caller.
                            mContext.setResult(Activity.RESULT_OK);
                            mContext.finish();
                        }else{
                            ToastUtil.showToast(mContext, "掌游宝迷路了，跳转异常，去意见反馈吐槽~");
                        }
                    }
                }
            }
        });
    }

    private static class ViewHolder {
        public TextView task_cell_skip;
        public TextView task_cell_details;
        public TextView task_cell_count;
    }
}
