/*
 * Adapter that renders each task of a list as one row: a position badge, name and descriptions, a
 * status chip whose label, colors and background depend on the task's status code, an optional
 * audit result, a countdown and, for expanded statuses, a horizontal strip of images that open an
 * external viewer when tapped. getView rebuilds a row from scratch for every call, while the
 * countdowns live outside the rows in timers keyed by task object identity, so a running countdown
 * survives row rebuilds and follows whichever view was bound last. setmList and cancelAllTimer
 * stop those timers before data is replaced. When a countdown ends, the task is marked UNSTART,
 * the list is redrawn and the hosting TaskDetailActivity is asked to reload its data.
 */
package com.evvenix.task.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.task.R;
import com.evvenix.task.bean.TaskInfoBean;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class TaskItemAdapter extends BaseAdapter {

    /**
     * Holds the row's views after one inflation; since getView inflates a new row every time, a
     * holder lives only as long as its row.
     */
    private static class ViewHolder {
        public ImageView taskPos;
        public TextView  taskName;
        public TextView  taskShortDesc;
        public TextView  taskDetailDesc;
        public TextView  taskStatus;
        public TextView  countDown;
        public LinearLayout picLayout, expandLayout, posBac, topLayout, checkResult;
        public HorizontalScrollView allPicLayout;
        public TextView checkResultTv;
    }

    /**
     * Backing list shared with the caller of the constructor; setmList changes it in place rather
     * than swapping it.
     */
    private ArrayList<TaskInfoBean.TaskItemsDetailBean> mList;

    /**
     * Must be an Activity; when a countdown finishes it is also cast to TaskDetailActivity, and
     * any failure of that call is swallowed.
     */
    private Activity mContext;

    /**
     * 初始化
     */
    public TaskItemAdapter(ArrayList<TaskInfoBean.TaskItemsDetailBean> list, Activity context) {
        mList = list;
        mContext = context;
    }

    /**
     * Timers are cancelled first so that countdowns of the old tasks stop writing into rows. The
     * list is then cleared and refilled in place, so list must be a different object from the one
     * held, or clear() empties it before addAll; the held list also must not be null.
     */
    public void setmList(ArrayList<TaskInfoBean.TaskItemsDetailBean> list) {
        cancelAllTimer();
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Positions at or past the end return null instead of throwing.
     */
    @Override public Object getItem(int i) {
        return mList != null && mList.size() > i ? mList.get(i) : null;
    }

    /**
     * The position itself serves as the id, so ids are not stable when the list changes.
     */
    @Override public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a fresh task_info_item for every call and ignores the recycled view, so picLayout
     * starts empty and images added below never pile up from earlier bindings.
     */
    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // 每次都重新填充布局，不复用 convertView
        if (true) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.task_info_item, null, false);
            viewHolder.taskPos = (ImageView) view.findViewById(R.id.task_pos);
            viewHolder.taskName = (TextView) view.findViewById(R.id.task_name);
            viewHolder.taskShortDesc = (TextView) view.findViewById(R.id.task_short_desc);
            viewHolder.taskDetailDesc = (TextView) view.findViewById(R.id.task_detail_desc);
            viewHolder.taskStatus = (TextView) view.findViewById(R.id.task_status);
            viewHolder.countDown = (TextView) view.findViewById(R.id.count_down);
            viewHolder.picLayout = (LinearLayout) view.findViewById(R.id.pics_layout);
            viewHolder.expandLayout = (LinearLayout) view.findViewById(R.id.expand_layout);
            viewHolder.posBac = (LinearLayout) view.findViewById(R.id.pos_bg);
            viewHolder.topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
            viewHolder.checkResult = (LinearLayout) view.findViewById(R.id.check_result);
            viewHolder.checkResultTv = (TextView) view.findViewById(R.id.check_result_tv);
            viewHolder.allPicLayout = (HorizontalScrollView) view.findViewById(R.id.all_pic_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (mList != null && mList.size() > i) {
            final TaskInfoBean.TaskItemsDetailBean bean = mList.get(i);
            viewHolder.taskName.setText(bean.getName());
            viewHolder.taskShortDesc.setText(bean.getShortDesc());
            String detailDesc = bean.getDetailDesc();
            if (!TextUtils.isEmpty(detailDesc)) {
                viewHolder.taskDetailDesc.setText(detailDesc);
                viewHolder.taskDetailDesc.setVisibility(View.VISIBLE);
            } else {
                viewHolder.taskDetailDesc.setVisibility(View.GONE);
            }
            int taskResource = R.drawable.task_1;
            // Positions 0 to 8 map to badges task_1 to task_9, e.g. i = 4 gives FIVE and task_5;
            // from position 9 on no case matches and the task_1 default stays.
            switch (i + 1) {
                case ONE:
                    taskResource = R.drawable.task_1;
                    break;
                case TWO:
                    taskResource = R.drawable.task_2;
                    break;
                case THREE:
                    taskResource = R.drawable.task_3;
                    break;
                case FOUR:
                    taskResource = R.drawable.task_4;
                    break;
                case FIVE:
                    taskResource = R.drawable.task_5;
                    break;
                case SIX:
                    taskResource = R.drawable.task_6;
                    break;
                case SEVEN:
                    taskResource = R.drawable.task_7;
                    break;
                case EIGHT:
                    taskResource = R.drawable.task_8;
                    break;
                case NINE:
                    taskResource = R.drawable.task_9;
                    break;
            }
            viewHolder.taskPos.setImageResource(taskResource);
            // Defaults apply to any status with no case below, such as COMPLETE and WAITING; those
            // rows keep isExpand true and so show the expanded layout.
            int statusBackground = R.drawable.task_status_1_shape;
            int statusText = R.string.task_unstart;
            int statusColor = ThemeUtil.getTextColor(mContext, R.color.t_4);
            int nameColor = ThemeUtil.getTextColor(mContext, R.color.t_1);
            int descColor = ThemeUtil.getTextColor(mContext, R.color.t_1);
            int status = bean.getStatus();
            boolean isExpand = true;
            switch (status) {
                // UNSTART and RECIEVED are the only cases that clear isExpand, which collapses the
                // row and hides its details.
                case UNSTART:
                    statusText = R.string.task_unstart;
                    statusBackground =
                            ThemeUtil.isNight() ? R.drawable.task_status_1_shape_night : R.drawable.task_status_1_shape;
                    statusColor = ThemeUtil.getTextColor(mContext, R.attr.t_1);
                    isExpand = false;
                    break;
                case ONGOING:
                    statusText = R.string.task_ongoing;
                    statusBackground =
                            ThemeUtil.isNight() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                    statusColor = ThemeUtil.getTextColor(mContext, R.attr.t_4);
                    nameColor = ThemeUtil.getTextColor(mContext, R.color.t_3);
                    descColor = ThemeUtil.getTextColor(mContext, R.color.t_7);
                    break;
                case CAN_RECIEVE:
                    statusText = R.string.task_checked;
                    statusBackground =
                            ThemeUtil.isNight() ? R.drawable.task_status_3_shape_night : R.drawable.task_status_3_shape;
                    statusColor = ThemeUtil.getTextColor(mContext, R.attr.t_4);
                    nameColor = ThemeUtil.getTextColor(mContext, R.color.t_3);
                    descColor = ThemeUtil.getTextColor(mContext, R.color.t_7);
                    break;
                case RECIEVED:
                    statusText = R.string.task_complete;
                    statusBackground =
                            ThemeUtil.isNight() ? R.drawable.task_status_1_shape_night : R.drawable.task_status_1_shape;
                    statusColor = ThemeUtil.getTextColor(mContext, R.attr.t_1);
                    isExpand = false;
                    break;
                // REJECTED shows the same label and colors as ONGOING; what sets it apart is the
                // audit result row added after this switch.
                case REJECTED:
                    statusText = R.string.task_ongoing;
                    statusBackground =
                            ThemeUtil.isNight() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                    statusColor = ThemeUtil.getTextColor(mContext, R.attr.t_4);
                    nameColor = ThemeUtil.getTextColor(mContext, R.color.t_3);
                    descColor = ThemeUtil.getTextColor(mContext, R.color.t_7);
                    break;
                case CHECKING:
                    statusText = R.string.task_checking;
                    statusBackground =
                            ThemeUtil.isNight() ? R.drawable.task_status_4_shape_night : R.drawable.task_status_4_shape;
                    statusColor = ThemeUtil.getTextColor(mContext, R.attr.t_4);
                    nameColor = ThemeUtil.getTextColor(mContext, R.color.t_3);
                    descColor = ThemeUtil.getTextColor(mContext, R.color.t_7);
                    break;
                case TIME_OUT:
                    statusText = R.string.task_timeout;
                    statusBackground =
                            ThemeUtil.isNight() ? R.drawable.task_status_1_shape_night : R.drawable.task_status_1_shape;
                    statusColor = ThemeUtil.getTextColor(mContext, R.attr.t_1);
                    nameColor = ThemeUtil.getTextColor(mContext, R.color.t_3);
                    descColor = ThemeUtil.getTextColor(mContext, R.color.t_7);
                    break;
                default:
                    break;
            }

            // Only rejected tasks show the audit description; for every other status the row is
            // hidden even if an audit text exists.
            if(REJECTED == status) {
                viewHolder.checkResult.setVisibility(View.VISIBLE);
                viewHolder.checkResultTv.setText("审核结果："+bean.getAuditDesc());
            }else {
                viewHolder.checkResult.setVisibility(View.GONE);
            }
            viewHolder.taskName.setTextColor(nameColor);
            viewHolder.taskShortDesc.setTextColor(descColor);
            viewHolder.taskStatus.setBackgroundResource(statusBackground);
            viewHolder.taskStatus.setTextColor(statusColor);
            viewHolder.taskStatus.setText(mContext.getResources().getString(statusText));

            // Remaining time is in seconds; zero or negative hides the countdown and starts no
            // timer.
            int remainTime = bean.getRemainTime();
            if (remainTime > 0) {
                viewHolder.countDown.setVisibility(View.VISIBLE);
                // A row's timer is started once per bean; later getView calls move its display to
                // the new countdown view instead of starting another timer.
                startCountDown(bean, viewHolder.countDown, remainTime);
            } else {
                viewHolder.countDown.setVisibility(View.GONE);
            }
            if (isExpand) {
                viewHolder.posBac.setBackgroundResource(R.drawable.task_bg_s);
                ThemeUtil.setBackGroundColor(R.attr.b_26, viewHolder.topLayout);
                viewHolder.expandLayout.setVisibility(View.VISIBLE);

                // Filled in the image loop below and captured by each click listener; clicks
                // happen after the loop has finished, so every listener sends the full list.
                final ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
                ArrayList<String> urlList = bean.getImgList();
                // The detail section stays visible if there is anything to show in it: at least
                // one image, an audit description or a detail description.
                if (bean != null && (urlList != null && urlList.size() > 0 || !TextUtils.isEmpty(bean.getAuditDesc()) ||!TextUtils.isEmpty(detailDesc))) {
                    viewHolder.expandLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.expandLayout.setVisibility(View.GONE);
                }
                if (bean != null && urlList != null && urlList.size() > 0) {
                    for (int j = 0; j < bean.getImgList().size(); j++) {
                        try {
                            View v = LayoutInflater.from(mContext).inflate(R.layout.task_pic_items, null, false);
                            ImageView pic;
                            // Show type is set to 1 just before it is tested, so the
                            // crossscreen_pic branch is the one taken and the plain pic view is
                            // hidden.
                            bean.setImgShowType(1);
                            if (bean.getImgShowType() == 1) {
                                pic = (ImageView) v.findViewById(R.id.crossscreen_pic);
                                v.findViewById(R.id.pic).setVisibility(View.GONE);
                            } else {
                                pic = (ImageView) v.findViewById(R.id.pic);
                                v.findViewById(R.id.crossscreen_pic).setVisibility(View.GONE);
                            }
                            pic.setVisibility(View.VISIBLE);
                            final String urlitem = bean.getImgList().get(j);
                            ImageLoader.getInstance()
                                    .displayImage(urlitem, pic, GlobalDefine.largePlaceHolderOption);
                            viewHolder.picLayout.addView(v);
                            // The tag keeps the image's index j, which the click handler reads
                            // back to tell the viewer which image to open first.
                            v.setTag(j);
                            v.setOnClickListener(new View.OnClickListener() {

                                @Override public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList(EXTRA_URLS, urls);
                                    bundle.putInt(EXTRA_CURRENT_POS, (Integer) v.getTag());
                                    // Opens external page type 7 with the URL list and the start
                                    // index under EXTRA_URLS and EXTRA_CURRENT_POS.
                                    AppEngine.getInstance()
                                            .getTopicHelper()
                                            .gotoExternalPage(mContext, 7, bundle);
                                }
                            });
                            UrlsBean urlsBean = new UrlsBean();
                            urlsBean.setUrl(urlitem);
                            urls.add(urlsBean);
                        } catch (Exception e) {

                        }

                    }
                }
                // The scroll strip is hidden when there are no images, even if the expand section
                // stays visible for its texts.
                if((bean.getImgList() == null || bean.getImgList().size() == 0)) {
                    viewHolder.allPicLayout.setVisibility(View.GONE);
                }else {
                    viewHolder.allPicLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if(TIME_OUT == status) {
                    viewHolder.posBac.setBackgroundResource(R.drawable.task_bg_s);
                    ThemeUtil.setBackGroundColor(R.attr.b_26, viewHolder.topLayout);
                }else {
                    // Collapsed rows get task_bg_d and the b_27 top color in place of the
                    // task_bg_s / b_26 pair used for expanded rows.
                    viewHolder.posBac.setBackgroundResource(R.drawable.task_bg_d);
                    ThemeUtil.setBackGroundColor(R.attr.b_27, viewHolder.topLayout);
                }
                viewHolder.expandLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * 剩余时间倒计时，结束后刷新任务数据
     * @param remianTime 剩余秒数
     */
    public void startCountDown(final TaskInfoBean.TaskItemsDetailBean bean, final TextView countDown, long remianTime) {
        // The newest view always replaces the previous one for this bean, so ticks are drawn into
        // the view most recently bound by getView.
        TextView oldView = countDownViews.put(bean, countDown);
        // A timer already runs for this exact object: the new view copies the old view's text so
        // it is not blank until the next tick, and remianTime is ignored.
        if (countDownTimers.containsKey(bean)) {
            if (oldView != null) {
                countDown.setText(oldView.getText());
            }
            return;
        }
        // Shows the full time at once, since the first tick may not arrive right away; e.g.
        // remianTime 90 gives the remain_attention text followed by "00:01:30".
        countDown.setText(
                mContext.getResources().getString(R.string.remain_attention) + timeParse(remianTime));
        // Runs remianTime seconds in steps of one second.
        CountDownTimer timer = new CountDownTimer(remianTime * 1000, 1000) {

            @Override public void onTick(long millisUntilFinished) {
                // The view is looked up on each tick rather than captured, so a rebuilt row keeps
                // receiving updates.
                TextView target = countDownViews.get(bean);
                target.setText(mContext.getResources().getString(R.string.remain_attention) + timeParse(
                        millisUntilFinished / 1000));
            }

            @Override public void onFinish() {
                if(bean != null) {
                    try {
                        // Status -1 is UNSTART, so the redraw shows the task collapsed with the
                        // unstart label until initData loads fresh data.
                        bean.setStatus(-1);
                        TaskItemAdapter.this.notifyDataSetChanged();
                        ((TaskDetailActivity) mContext).initData();
                    }catch (Exception e) {
                        
                    }
                }
            }
        };
        // Recorded both by bean, for the check at the top of this method, and in timerList, which
        // cancelAllTimer walks.
        countDownTimers.put(bean, timer);
        timerList.add(timer);
        timer.start();
    }

    private List<CountDownTimer> timerList = new ArrayList<CountDownTimer>();

    /**
     * Keyed by identity, so two task objects with equal contents still get separate timers, and a
     * new object for the same task starts a new one.
     */
    private Map<TaskInfoBean.TaskItemsDetailBean, CountDownTimer> countDownTimers =
            new IdentityHashMap<TaskInfoBean.TaskItemsDetailBean, CountDownTimer>();

    private Map<TaskInfoBean.TaskItemsDetailBean, TextView> countDownViews =
            new IdentityHashMap<TaskInfoBean.TaskItemsDetailBean, TextView>();

    /**
     * Formats a number of seconds as HH:MM:SS with each part padded to two digits; e.g. 3725 gives
     * hour 1, minute 2, second 5 and "01:02:05". Hours are not capped, so 360000 gives
     * "100:00:00".
     */
    public static String timeParse(long duration) {

        String time = "";

        long hour = duration / 3600;

        long minute = (duration - hour * 3600) / 60;

        long second = duration - hour * 3600 - minute * 60;

        if (hour < 10) {

            time += "0";
        }

        time += hour + ":";

        if (minute < 10) {

            time += "0";
        }

        time += minute + ":";

        if (second < 10) {

            time += "0";
        }

        time += second;

        return time;
    }

    /**
     * Cancels every timer in timerList and empties both maps, so the next getView starts new
     * timers. timerList itself is kept, so later calls cancel the earlier timers again too.
     */
    public void cancelAllTimer() {
        try {
            for (CountDownTimer timer : timerList) {
                timer.cancel();
            }
            countDownTimers.clear();
            countDownViews.clear();
        } catch (Exception e) {

        }
    }

    /**
     * Bundle keys read by the page opened from an image tap: the image URL list and the index to
     * show first.
     */
    public static final String EXTRA_URLS = "key_urls";

    public static final String EXTRA_CURRENT_POS = "key_current_pos";

    /**
     * Status codes read from the task bean; getView's status switch handles UNSTART to TIME_OUT,
     * while COMPLETE and WAITING fall to its default styling.
     */
    public static final int UNSTART = -1;
    public static final int ONGOING = 0;
    public static final int CAN_RECIEVE = 2;
    public static final int RECIEVED = 3;
    public static final int REJECTED = 4;
    public static final int CHECKING = 5;
    public static final int TIME_OUT = 6;
    public static final int COMPLETE = 7;
    public static final int WAITING = 8;
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int FIVE = 5;
    private static final int SIX = 6;
    private static final int SEVEN = 7;
    private static final int EIGHT = 8;
    private static final int NINE = 9;

}
