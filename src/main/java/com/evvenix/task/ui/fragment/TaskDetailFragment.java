/*
 * Builds a vertical list of task cards inside a LinearLayout from a serialized item list passed in
 * the fragment arguments, with an optional extra-payment card on top. onCreate reads the arguments
 * into mList, has_extra and extra_desc, then onCreateView inflates the layout and refreshTaskView
 * renders every item through intTaskItemView. setmList swaps the list and renders again, updating
 * cards cached by position in viewMap rather than adding new ones. Each item's status picks its
 * label, background, countdown and whether its image thumbnails are shown; tapping a thumbnail
 * opens an external page with all of that card's urls. Countdown timers are tracked per TextView
 * in timerMap and cancelled in onDestroy or cancelTimer.
 */
package com.evvenix.task.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.task.R;
import com.evvenix.task.bean.TaskInfoBean;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskDetailFragment extends Fragment {
    private ArrayList<TaskInfoBean.TaskItemsDetailBean> mList;
    private LinearLayout taskLayout;
    /**
     * Caches each inflated card by the decimal string of its list position, so a second render
     * binds new data into the same view instead of appending a duplicate card.
     */
    private Map<String, View> viewMap = new HashMap<>();
    public static final String EXTRA_URLS = "key_urls";
    public static final String EXTRA_CURRENT_POS = "key_current_pos";
    public static final String FROM = "from";
    public static final String TASK_LIST = "task_list";
    /**
     * Named digits used only as the case labels of the icon switch, where they are compared with
     * the 1-based card position.
     */
    private static final int ZERO = 0, ONE = 1, TWO = 2, THREE = 3, FOUR = 4, FIVE = 5, SIX = 6, SEVEN = 7, EIGHT = 8, NINE = 9;
    /**
     * Values compared with TaskItemsDetailBean.getStatus() to choose each card's label, colours
     * and layout.
     */
    public static final int UNSTART = -1;
    public static final int ONGOING = 0;// 进行中
    public static final int COMPLETE = 1;//完成
    public static final int CAN_RECIEVE = 2;//可领取
    public static final int RECIEVED = 3;// 已领取
    public static final int REJECTED = 4; //已驳回
    public static final int CHECKING = 5; //已提交审核
    public static final int TIME_OUT = 6; // 已超时

    /**
     * Value 1 turns on the extra-payment card; read from the "has_extra" argument and defaults to
     * 0 when absent.
     */
    private int has_extra = 0;
    private String extra_desc = "";
    /**
     * Set once the extra card is inserted, so later calls to refreshTaskView never add it a second
     * time.
     */
    private boolean isExtra = false;
    /**
     * Holds only the most recently started timer; the per-view timers are kept in timerMap.
     */
    private CountDownTimer countDownTimer;
    /**
     * Keyed by the countdown TextView, so restarting a countdown on the same card first cancels
     * the timer already driving it.
     */
    private Map<TextView, CountDownTimer> timerMap = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so mList is ready when initView renders
        // the cards.
        getExraData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container; the fragment framework attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_task_detail, null, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        taskLayout = (LinearLayout) view.findViewById(R.id.task_layout);
        // Depends on taskLayout having been assigned above, because rendering adds every card to
        // it.
        refreshTaskView();
    }

    public void getExraData() {
        // Any exception here, such as null arguments, is swallowed, leaving mList null, has_extra
        // 0 and extra_desc "", in which case refreshTaskView renders nothing.
        try {
            mList = (ArrayList<TaskInfoBean.TaskItemsDetailBean>) getArguments().getSerializable(TASK_LIST);
            has_extra = getArguments().getInt("has_extra", 0);
            extra_desc = getArguments().getString("extra_desc");
            // Turns a missing description into "" so the extra card's TextView never receives
            // null.
            if (TextUtils.isEmpty(extra_desc)) {
                extra_desc = "";
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the data and renders again; cards already cached for positions 0 to n-1 are reused
     * and rebound, so this needs initView to have run first.
     */
    public void setmList(ArrayList<TaskInfoBean.TaskItemsDetailBean> list) {
        mList = list;
        refreshTaskView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The try covers countDownTimer being null when no countdown was ever started; the loop
        // cancels every per-view timer before that.
        try {
            for (CountDownTimer timer : timerMap.values()) {
                timer.cancel();
            }
            countDownTimer.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Renders the extra card if needed, then one card per item; a null or empty mList throws at
     * get(0) and the catch leaves the layout untouched.
     */
    public void refreshTaskView() {
        try {
            //补充款
            int firstStatus = mList.get(0).getStatus();
            // The extra card appears only when has_extra is 1, it has not been added yet, and the
            // first item is not UNSTART; for example has_extra 1 with first status ONGOING adds it
            // on the first render only.
            if (has_extra == 1 && !isExtra && firstStatus != UNSTART) {
                isExtra = true;
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.task_addtional, null, false);
                ((TextView) view.findViewById(R.id.task_desc)).setText(extra_desc);
                ((RelativeLayout) view.findViewById(R.id.task_status)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TaskDetailActivity) getActivity()).nextActivity();
                    }
                });
                // Inserted at index 0 so it sits above the task cards, which are always appended
                // to the end.
                taskLayout.addView(view, 0);
            }

            //正常任务
            for (int i = 0; i < mList.size(); i++) {
                // The catch is outside the loop, so an exception while binding one item stops the
                // remaining items from being rendered.
                intTaskItemView(i);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds the item at index to its card, inflating and appending a new card only the first time
     * that position is seen.
     */
    public void intTaskItemView(int index) {
        View view = viewMap.get("" + index)
                ;
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.task_info_item, null, false);
            viewMap.put("" + index, view);
            taskLayout.addView(view);
        }


        ImageView posImage = (ImageView) view.findViewById(R.id.task_pos);
        TextView name = (TextView) view.findViewById(R.id.task_name);
        TextView taskShortDesc = (TextView) view.findViewById(R.id.task_short_desc);
        TextView taskShortDetailDesc = (TextView) view.findViewById(R.id.task_detail_desc);
        TextView taskStatus = (TextView) view.findViewById(R.id.task_status);
        TextView taskCountdown = (TextView) view.findViewById(R.id.count_down);
        LinearLayout taskPicsLayout = (LinearLayout) view.findViewById(R.id.pics_layout);

        LinearLayout taskPicsContainer = (LinearLayout) view.findViewById(R.id.expand_layout);
        LinearLayout posBg = (LinearLayout) view.findViewById(R.id.pos_bg);

        LinearLayout top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
        LinearLayout check_result = (LinearLayout) view.findViewById(R.id.check_result);

        TextView check_result_tv = (TextView) view.findViewById(R.id.check_result_tv);

        HorizontalScrollView all_pic_layout = (HorizontalScrollView) view.findViewById(R.id.all_pic_layout);
        if (mList == null || mList.size() <= index) {
            return;
        }
        final TaskInfoBean.TaskItemsDetailBean recieveBean = mList.get(index);
        name.setText(recieveBean.getName());
        taskShortDesc.setText(recieveBean.getShortDesc());
        ThemeUtil.setTextColor(R.attr.t_7, taskShortDesc);
        String detail = recieveBean.getDetailDesc();
        if (!TextUtils.isEmpty(detail)) {
            taskShortDetailDesc.setText(detail);
            taskShortDetailDesc.setVisibility(View.VISIBLE);
        } else {
            taskShortDetailDesc.setVisibility(View.GONE);
        }


        //图标
        int posRes = R.drawable.task_1;
        // Positions 1 to 9 get their own icon; from the tenth item on no case matches, so for
        // example index 9 gives 10 and keeps the default task_1.
        switch (index + 1) {
            case ONE:
                posRes = R.drawable.task_1;
                break;
            case TWO:
                posRes = R.drawable.task_2;
                break;
            case THREE:
                posRes = R.drawable.task_3;
                break;
            case FOUR:
                posRes = R.drawable.task_4;
                break;
            case FIVE:
                posRes = R.drawable.task_5;
                break;
            case SIX:
                posRes = R.drawable.task_6;
                break;
            case SEVEN:
                posRes = R.drawable.task_7;
                break;
            case EIGHT:
                posRes = R.drawable.task_8;
                break;
            case NINE:
                posRes = R.drawable.task_9;
                break;
        }
        posImage.setImageResource(posRes);
        //状态
        int statusRes = R.string.task_unstart;
        int statusBg = R.drawable.task_status_1_shape;
        // Holds the item's start time, treated as seconds: below it is divided by 3600 to show the
        // hours left before the task opens, and a value of 0 or less shows the plain unstarted
        // label.
        int endTime = recieveBean.getStartTime();
        // Stays true unless the status is UNSTART, RECIEVED or TIME_OUT; true selects the
        // highlighted card with its expandable picture area, false selects the dimmed card with
        // pictures hidden.
        boolean isComplete = true;

        int state = recieveBean.getStatus();
        taskCountdown.setVisibility(View.GONE);
        // A status matching no case, COMPLETE included, keeps the default task_unstart label and
        // the day-theme task_status_1_shape, with isComplete still true.
        switch (state) {
            case UNSTART:
                isComplete = false;
                if (endTime <= 0) {
                    statusRes = R.string.task_unstart;
                    statusBg = ThemeUtil.isNight() ? R.drawable.task_status_1_shape_night : R.drawable.task_status_1_shape;
                    ThemeUtil.setTextColor(R.attr.t_1, taskShortDesc);
                } else {
                    // UNSTART is stored in statusRes as a marker rather than a string id; Android
                    // resource ids are positive, so -1 cannot clash with a real one.
                    statusRes = UNSTART;//特殊值：显示距开启的小时数
                    statusBg = ThemeUtil.isNight() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                    ThemeUtil.setTextColor(R.attr.t_1, taskShortDesc);
                }

                break;
            case ONGOING:
                statusRes = R.string.task_ongoing;
                statusBg = ThemeUtil.isNight() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                // Remaining seconds for an ongoing task; a countdown is started only when it is
                // positive, otherwise the countdown text stays hidden.
                int remainTime = recieveBean.getRemainTime();
                if (remainTime > 0) {
                    taskCountdown.setVisibility(View.VISIBLE);
                    startCountDown(recieveBean, taskCountdown, remainTime);
                } else {
                    taskCountdown.setVisibility(View.GONE);
                }
                break;
            case CAN_RECIEVE:
                statusRes = R.string.task_checked;
                statusBg = ThemeUtil.isNight() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                break;
            case RECIEVED:
                isComplete = false;
                statusRes = R.string.task_complete;
                statusBg = ThemeUtil.isNight() ? R.drawable.task_status_1_shape_night : R.drawable.task_status_1_shape;
                ThemeUtil.setTextColor(R.attr.t_1, taskShortDesc);
                break;
            case REJECTED:
                statusRes = R.string.task_ongoing;
                statusBg = ThemeUtil.isNight() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                break;
            case CHECKING:
                statusRes = R.string.task_checking;
                statusBg = ThemeUtil.isNight() ? R.drawable.task_status_2_shape_night : R.drawable.task_status_2_shape;
                break;
            case TIME_OUT:
                isComplete = false;
                statusRes = R.string.task_timeout;
                statusBg = ThemeUtil.isNight() ? R.drawable.task_status_1_shape_night : R.drawable.task_status_1_shape;
                ThemeUtil.setTextColor(R.attr.t_1, taskShortDesc);
                break;
        }

        // Only rejected items show the audit result row, with the audit text appended after the
        // fixed prefix.
        if (REJECTED == state) {
            check_result.setVisibility(View.VISIBLE);
            check_result_tv.setText("审核结果：" + recieveBean.getAuditDesc());
        } else {
            check_result.setVisibility(View.GONE);
        }

        taskStatus.setBackgroundResource(statusBg);
        String statusText = "";
        if (UNSTART == statusRes) {
            try {
                // Rounds the hours up: a start time of 5400 gives 1.5 and then 2, shown as
                // "2小时后开启"; 3600 gives exactly 1.
                statusText = (int) Math.ceil(timeParse(endTime)) + "小时后开启";
            } catch (Exception e) {
            }

        } else {
            statusText = getActivity().getResources().getString(statusRes);
        }
        taskStatus.setText(statusText);

        //背景
        if (isComplete) {
            posBg.setBackgroundResource(R.drawable.task_bg_s);
            ThemeUtil.setBackGroundColor(R.attr.b_26, top_layout);
            //展开图片
            taskPicsContainer.setVisibility(View.VISIBLE);

            final ArrayList<UrlsBean> urls = new ArrayList<>();

            //可以展开，是说有图或者有详情
            ArrayList<String> imgs = recieveBean.getImgList();
            // The picture container is hidden when the item has no images, no audit text and no
            // detail text, and shown if any one of them is present.
            if (recieveBean == null
                    || ((imgs == null || imgs.size() <= 0)
                    && TextUtils.isEmpty(recieveBean.getAuditDesc())
                    && TextUtils.isEmpty(detail))) {
                taskPicsContainer.setVisibility(View.GONE);
            } else {
                taskPicsContainer.setVisibility(View.VISIBLE);
            }


            // Old thumbnails are removed before adding the current ones, so re-rendering a reused
            // card does not duplicate images.
            taskPicsLayout.removeAllViews();

            if (recieveBean == null || imgs == null || imgs.size() <= 0) {
            } else {
                //处理图片
                for (int j = 0; j < recieveBean.getImgList().size(); j++) {
                    try {
                        View child = LayoutInflater.from(getActivity()).inflate(R.layout.task_pic_items, null, false);

                        ImageView pic = null;
                        // Image show type 1 uses the crossscreen_pic view, and any other value
                        // uses pic; the view not chosen is hidden.
                        if (recieveBean.getImgShowType() == 1) {
                            pic = (ImageView) child.findViewById(R.id.crossscreen_pic);
                            child.findViewById(R.id.pic).setVisibility(View.GONE);
                        } else {
                            pic = (ImageView) child.findViewById(R.id.pic);
                            child.findViewById(R.id.crossscreen_pic).setVisibility(View.GONE);
                        }
                        pic.setVisibility(View.VISIBLE);
                        String url = recieveBean.getImgList().get(j);
                        // When loading fails or is cancelled, the image view gets the themed b_1
                        // background instead of a picture.
                        ImageLoader.getInstance().displayImage(url, pic, GlobalDefine.emptyOption, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                ThemeUtil.setBackGroundColor(R.attr.b_1, view);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                ThemeUtil.setBackGroundColor(R.attr.b_1, view);
                            }
                        });
                        taskPicsLayout.addView(child);
                        // The tag holds this thumbnail's position and is read back on click as the
                        // starting index in the viewer.
                        child.setTag(j);
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The urls list is shared by every thumbnail of this card and is
                                // filled as the loop runs, so by the time a click happens it holds
                                // each url added in this pass.
                                bundle.putParcelableArrayList(EXTRA_URLS, urls);
                                bundle.putInt(EXTRA_CURRENT_POS, (Integer) v.getTag());
                                bundle.putString(FROM, "task");
                                AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 7, bundle);
                            }
                        });
                        UrlsBean bean = new UrlsBean();
                        bean.setUrl(url);
                        urls.add(bean);
                    } catch (Exception e) {
                    }
                }
            }


            // The horizontal scroller is hidden when the item has no images, even if the container
            // stays visible for audit or detail text.
            if (recieveBean.getImgList() == null || recieveBean.getImgList().size() == 0) {
                all_pic_layout.setVisibility(View.GONE);
            } else {
                all_pic_layout.setVisibility(View.VISIBLE);

            }

        } else {
            // Only RECIEVED sets task_complete, so received items get the b_2 frame while UNSTART
            // and TIME_OUT items get b_27.
            if (statusRes == R.string.task_complete) {
                ThemeUtil.setBackGroundColor(R.attr.b_2, top_layout);//整个框
            } else {
                ThemeUtil.setBackGroundColor(R.attr.b_27, top_layout);//整个框
            }
            taskPicsContainer.setVisibility(View.GONE);
            posBg.setBackgroundResource(R.drawable.task_bg_d);
        }
    }

    /**
     * With isShowPrefix true it returns whole hours only, for example 7200 gives "2"; otherwise it
     * gives zero-padded H:M:S, for example 3725 gives "01:02:05" and 360000 gives "100:00:00".
     */
    public static String timeParse(long duration, boolean isShowPrefix) {
        String time = "";
        long hour = duration / 3600;
        if (isShowPrefix) {
            time = hour + "";
        } else {
            long minute = duration % 3600 / 60;
            long second = duration % 3600 % 60;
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
        }

        return time;
    }

    /**
     * Returns fractional hours, for example 5400 seconds gives 1.5, which the caller rounds up.
     */
    public static double timeParse(long duration) {
        return duration / 3600.0;

    }

    /**
     * 剩余时间倒计时，单位秒
     */
    public void startCountDown(final TaskInfoBean.TaskItemsDetailBean ticket, final TextView startCountdown, long startCountdownCount) {
        // The text is set right away so the card shows the full remaining time before the timer's
        // first tick.
        startCountdown.setText(getActivity().getResources().getString(R.string.remain_attention) + timeParse(startCountdownCount, false));
        CountDownTimer oldTimer = timerMap.get(startCountdown);
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        // The count is in seconds, so it is converted to milliseconds, with one tick per second.
        countDownTimer = new CountDownTimer(startCountdownCount * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // The timer can outlive the fragment's attachment, and getActivity() is only
                    // used while isAdded() is true.
                    if (isAdded()) {
                        startCountdown.setText(getActivity().getResources().getString(R.string.remain_attention) + timeParse(millisUntilFinished / 1000, false));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
                //结束倒计时，隐藏倒计时文字
                if (ticket != null) {
                    try {
                        // When the time runs out the countdown text is hidden; the card's status
                        // label is not changed here.
                        startCountdown.setVisibility(View.GONE);


                    } catch (Exception e) {
                    }
                }
            }
        };
        // Registered under its TextView so a later restart or a cancel can find and stop it.
        timerMap.put(startCountdown, countDownTimer);
        countDownTimer.start();
    }

    /**
     * Performs the same cancellation as onDestroy, but can be called while the fragment is alive;
     * timers stay in timerMap, so cancelling them again later does nothing harmful.
     */
    public void cancelTimer() {
        try {
            for (CountDownTimer timer : timerMap.values()) {
                timer.cancel();
            }
            countDownTimer.cancel();
        } catch (Exception e) {
        }
    }


}
