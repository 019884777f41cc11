/*
 * Shows the additional-task detail screen. getExtraData reads ids from the intent, and those ids
 * feed the request that initData sends with id 100. onSuccess then binds one row per returned item
 * through initTaskItems. Each row is inflated once and cached by position, so a later response
 * rebinds existing rows instead of adding duplicates. A row's status code chooses its label, its
 * enabled state and the action btnOpration takes; status 0 can also run a countdown. Timers are
 * kept per label so a rebind cancels the previous one, and onDestroy cancels them all.
 */
package com.evvenix.task.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.task.R;
import com.evvenix.task.bean.AdditionalBean;
import com.evvenix.task.bean.TaskInfoBean;
import com.evvenix.task.bean.TaskInfoBean.TaskItemsDetailBean;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：附加详情
 */
public class AdditionalTaskActivity extends TaskBaseActivity {
    private LinearLayout taskLayout;
    private RelativeLayout addtionalTaskLayout;
    private String overviewId;
    private String targetId;
    private AdditionalBean additionalBean;
    /**
     * Row views keyed by their position written as a string, for example "0" and "1".
     */
    private Map<String, View> viewMap = new HashMap<String, View>();
    /**
     * Items from the last successful response. initTaskItems binds only positions inside this
     * list.
     */
    private List<TaskItemsDetailBean> mList;
    /**
     * Bundle key sent to the picture page, with the value "task".
     */
    public static final String FROM = "from";
    /**
     * Holds only the most recently started timer. Cancellation goes through countDownTimers.
     */
    private CountDownTimer countDownTimer;
    /**
     * One timer per countdown label, so restarting a label can cancel the timer it replaces.
     */
    private Map<TextView, CountDownTimer> countDownTimers = new HashMap<TextView, CountDownTimer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.task_add_title));
    }

    @Override
    public void getExtraData() {
        // A missing extras Bundle throws here and is swallowed, leaving the ids unset for the
        // request.
        try {
            Bundle bundle = getIntent().getExtras();
            overviewId = bundle.getString("overviewId");
            targetId = bundle.getString("targetId");
            gameId = bundle.getString("gameId");
        } catch (Exception e) {

        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_additional_task);
        taskLayout = (LinearLayout) findViewById(R.id.task_layout);
        addtionalTaskLayout = (RelativeLayout) findViewById(R.id.additional_task_layout);
        addErrorView();
    }

    /**
     * Reuses the cached row for this position or inflates and appends a new one. The row is added
     * even when mList has no item at that position.
     */
    public void initTaskItems(int position) {
        View view = viewMap.get("" + position);
        TextView taskStateText, shortDescText, countDownTextView;
        LinearLayout task_auditLayout;
        TextView task_audit;
        TextView detailDescText;
        LinearLayout picsLayout;
        View line;
        if (null == view) {
            // Inflated with a null root, so the layout params come from taskLayout.addView.
            view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.addtional_items_layout, null, false);
            viewMap.put("" + position, view);
            taskLayout.addView(view);
        }

        shortDescText = (TextView) view.findViewById(R.id.task_short_desc);
        countDownTextView = (TextView) view.findViewById(R.id.count_down);
        taskStateText = (TextView) view.findViewById(R.id.task_state);
        picsLayout = (LinearLayout) view.findViewById(R.id.pics_layout);
        task_audit = (TextView) view.findViewById(R.id.task_auditText);
        final HorizontalScrollView all_pic_layout = (HorizontalScrollView) view.findViewById(R.id.all_pic_layout);
        detailDescText = (TextView) view.findViewById(R.id.task_detail_desc);
        task_auditLayout = (LinearLayout) view.findViewById(R.id.task_audit);
        line = view.findViewById(R.id.task_desc_top_line);

        if (null != mList && mList.size() > position) {
            final TaskItemsDetailBean bean = mList.get(position);
            shortDescText.setText(bean.getName());
            String detailDesc = bean.getDetailDesc();

            if (!TextUtils.isEmpty(detailDesc)) {
                detailDescText.setText(detailDesc);
                detailDescText.setVisibility(View.VISIBLE);
            } else {
                detailDescText.setVisibility(View.GONE);
            }

            // Any status not matched below, such as 1, keeps this "unstarted" label.
            int task_state = R.string.task_unstart;
            int taskState = bean.getStatus();
            // Rows are rebound, so the countdown is hidden and the label re-enabled first, and
            // each status then sets its own state.
            countDownTextView.setVisibility(View.GONE);
            taskStateText.setEnabled(true);
            switch (taskState) {
                case 0:
                    task_state = R.string.task_screen;
                    taskStateText.setEnabled(true);
                    // Remaining time in seconds, because startCountDown multiplies it by 1000.
                    int taskLeftTime = bean.getRemainTime();// 剩余时间
                    if (taskLeftTime > 0) {
                        countDownTextView.setVisibility(View.VISIBLE);
                        // Each label keeps one timer; starting a new one cancels the previous
                        // timer for that label.
                        startCountDown(bean, countDownTextView, taskLeftTime);
                    } else {
                        countDownTextView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    task_state = R.string.recieve_attention;
                    taskStateText.setEnabled(true);
                    break;
                case 3:
                    task_state = R.string.task_recieved;
                    taskStateText.setEnabled(false);
                    ThemeUtil.setTextColor(R.attr.t_2, taskStateText);
                    break;
                case 4:
                    task_state = R.string.task_screen;
                    taskStateText.setEnabled(true);
                    break;
                case 5:// 审核中
                    task_state = R.string.task_checking;
                    taskStateText.setEnabled(false);
                    ThemeUtil.setTextColor(R.attr.t_2, taskStateText);
                    break;
                case 6:
                    task_state = R.string.time_out_failed;
                    taskStateText.setEnabled(false);
                    ThemeUtil.setTextColor(R.attr.t_2, taskStateText);
                    break;
                default:
                    break;
            }

            // The audit result is shown only for status 4. Every other status hides it.
            if (4 == taskState) {
                task_auditLayout.setVisibility(View.VISIBLE);
                task_audit.setText("审核结果：" + bean.getAuditDesc());
            } else {
                task_auditLayout.setVisibility(View.GONE);
            }

            taskStateText.setText(getCurrentActivity().getResources().getString(task_state));
            // The listener captures this bean, so a rebind replaces it with the item's current
            // status.
            taskStateText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btnOpration(bean);
                }
            });

            // Filled in the same loop that attaches the click listeners. The listeners read it
            // only on a click, when the loop has already finished.
            final ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
            ArrayList<String> thumbnail = bean.getImgList();
            // Clears thumbnails from an earlier bind of this reused row.
            picsLayout.removeAllViews();
            if (null != bean && null != thumbnail && thumbnail.size() > 0) {
                for (int i = 0; i < bean.getImgList().size(); i++) {
                    try {
                        View pi = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.task_pic_items, null,
                                false);
                        final ImageView pic;
                        // Show type 1 uses the crossscreen image view and every other value uses
                        // the regular one. The unused view is hidden.
                        if (bean.getImgShowType() == 1) {
                            pic = (ImageView) pi.findViewById(R.id.crossscreen_pic);
                            pi.findViewById(R.id.pic).setVisibility(View.GONE);
                        } else {
                            pic = (ImageView) pi.findViewById(R.id.pic);
                            pi.findViewById(R.id.crossscreen_pic).setVisibility(View.GONE);
                        }
                        pic.setVisibility(View.VISIBLE);
                        String thumbStr = bean.getImgList().get(i);
                        ImageLoader.getInstance().displayImage(thumbStr, pic, GlobalDefine.emptyOption,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // On failure, and also on cancel, the view's background is
                                        // painted with theme attribute b_1 in place of the image.
                                        ThemeUtil.setBackGroundColor(R.attr.b_1, view);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        ThemeUtil.setBackGroundColor(R.attr.b_1, view);
                                    }
                                });

                        picsLayout.addView(pi);
                        // The tag holds the loop index, which the click handler sends as
                        // key_current_pos.
                        pi.setTag(i);
                        pi.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("key_urls", urls);
                                bundle.putInt("key_current_pos", (Integer) v.getTag());
                                bundle.putString(FROM, "task");
                                AppEngine.getInstance()
                                        .getTopicHelper()
                                        .gotoExternalPage(BaseActivity.getCurrentActivity(), 7,
                                                bundle);
                            }
                        });

                        UrlsBean u = new UrlsBean();
                        u.setUrl(thumbStr);
                        urls.add(u);
                    } catch (Exception e) {

                    }
                }
            }
            // Visibility follows the URL list, not how many thumbnail views were actually added.
            if (null == bean.getImgList() || bean.getImgList().size() == 0) {
                all_pic_layout.setVisibility(View.GONE);
            } else {
                all_pic_layout.setVisibility(View.VISIBLE);
            }

            // 每个item 上面的横线
            if (View.GONE == all_pic_layout.getVisibility() && View.GONE == task_auditLayout.getVisibility()
                    && View.GONE == detailDescText.getVisibility()) {
                // The divider is hidden only when the pictures, the audit result and the detail
                // text are all hidden.
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Records the task id in currentTaskId before dispatching. Status 0 and 4 go to picture
     * upload, status 2 claims both reward amounts, and any other status does nothing. Exceptions
     * from these calls are swallowed.
     */
    public void btnOpration(TaskInfoBean.TaskItemsDetailBean bean) {
        currentTaskId = bean.getTaskId();
        int status = bean.getStatus();
        try {
            switch (status) {
                case 0:
                    nextActivityPic(1);
                    break;
                case 2:
                    obtainReward(bean.getRewardNum(), bean.getRewardNumB());
                    break;
                case 4:
                    nextActivityPic(1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The id values may be null if getExtraData found no extras.
        map.put("params[overviewId]", overviewId);
        map.put("params[targetId]", targetId);
        // Request id 100 is the one onSuccess and onError switch on.
        taskDao.getAdditional(map, 100, TAG, false);
    }

    @Override
    public void onSuccess(int id, BaseBean baseBean) {
        super.onSuccess(id, baseBean);
        switch (id) {
            case 100:// 附加详情
                try {
                    if (loadingProgressUtil.isShow()) {
                        loadingProgressUtil.hide();
                    }
                    additionalBean = (AdditionalBean) baseBean;
                    // After the first success, a later error only hides the progress indicator and
                    // keeps the shown content.
                    isFirstLoad = false;
                    if (null != additionalBean && null != additionalBean.getData()
                            && null != additionalBean.getData().getItems() && additionalBean.getData().getItems().size() > 0) {
                        // Child 0 holds the item rows and child 1 is shown when the item list is
                        // null or empty.
                        mViewAnimator.setDisplayedChild(0);
                        // The upload limit is taken from the first item only and then applies to
                        // every item.
                        MAXPIC_NUM = additionalBean.getData().getItems().get(0).getUploadNum();
                        mList = additionalBean.getData().getItems();
                        for (int i = 0; i < mList.size(); i++) {
                            initTaskItems(i);
                        }
                    } else {
                        mViewAnimator.setDisplayedChild(1);
                    }
                } catch (Exception e) {

                }

            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int id) {
        super.onError(error, id);
        switch (id) {
            case 100:
                // Before any success, the error switches to child 1. Afterwards the current rows
                // stay on screen.
                if (isFirstLoad) {
                    mViewAnimator.setDisplayedChild(1);
                } else {
                    if (null != loadingProgressUtil) {
                        loadingProgressUtil.hide();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Formats a count of seconds. With display_hour it returns only the whole hours. Otherwise it
     * returns zero-padded hh:mm:ss; for example, 3725 gives 1 h, 125 s left over, then 2 min and 5
     * s, so "01:02:05". Hours are not wrapped, so 90000 gives "25:00:00".
     */
    public String timeParse(long duration, boolean display_hour) {
        String time = "";
        long hour = 0;
        long minute = 0;
        long second = 0;

        hour = duration / 3600;// 获取小时
        if (display_hour) {
            time = "" + hour;
        } else {
            minute = duration % 3600 / 60;// 获取分钟
            second = duration % 3600 % 60;// 获取秒
            if (hour < 10) {// 时间格式 00:00:00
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
        }
        return time;
    }

    /**
     * Takes the time in seconds, for example 90, which runs for 90000 ms with 1000 ms ticks. The
     * label is written at once as 00:01:30 so it is correct before the first tick.
     */
    public void startCountDown(final TaskItemsDetailBean bean, final TextView view, long time) {
        view.setText(getResources().getString(R.string.remain_attention) + timeParse(time, false));
        // Cancels any earlier timer on this label, so two timers never write to the same row.
        CountDownTimer oldTimer = countDownTimers.get(view);
        if (null != oldTimer) {
            oldTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Integer division drops the leftover milliseconds, so 89999 ms shows as
                    // 00:01:29.
                    view.setText(getResources().getString(R.string.remain_attention)
                            + timeParse(millisUntilFinished / 1000, false));
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {
                if (null != bean) {
                    try {
                        // When the timer ends the label is hidden, but the row's status and label
                        // stay as they are until the next bind.
                        view.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            }
        };
        countDownTimer.start();// 开始计时
        // Replaces this label's entry, so the map holds only timers that are still live or have
        // finished.
        countDownTimers.put(view, countDownTimer);
    }

    @Override
    protected void onDestroy() {
        // Cancelling every timer stops ticks from updating views after the activity is gone.
        for (CountDownTimer timer : countDownTimers.values()) {
            timer.cancel();
        }
        countDownTimers.clear();
        super.onDestroy();
    }

}
