/*
 * Shows one match in a header: both team logos, scores in a custom typeface, team names, a status
 * label and the date and time. initBaseInfoView inflates the layout and caches its child views.
 * initBaseInfoData fetches match details through MatchDao, unless a MatchInfoListener says it will
 * supply them itself. The answer arrives in onSuccess, which keeps the bean and hands it to
 * setMatchInfo unless the hosting Activity is finishing or destroyed. setMatchInfo can also be
 * called directly, but the view fields stay null until initBaseInfoView has run.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.MatchDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.MatchDetailBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.toolbox.FontUitl;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchGuessHeaderView extends GuessHeaderView implements IRequestStatusListener {

    /**
     * Request code sent with the match query; onSuccess and onError do not look at the code they
     * receive.
     */
    private static final int REQUEST_MATCH = 1;
    private ImageView mTeamOneIcon;
    private ImageView mTeamTwoIcon;
    private TextView mTeamOneScore;
    private TextView mTeamTwoScore;
    private TextView mMatchStatus;
    private TextView mMatchTime;
    /**
     * Set only in onSuccess, so a bean pushed in through setMatchInfo is not returned by
     * getmMatchDetailBean.
     */
    private MatchDetailBean mMatchDetailBean;
    /**
     * Created on first use in initBaseInfoData, with this view as its listener, and reused for
     * later requests.
     */
    private MatchDao mMatchDao;
    private TextView mTeamOneName;
    private TextView mTeamTwoName;
    /**
     * Optional; it can suppress the network load and is told about every non-null bean that gets
     * bound.
     */
    private MatchInfoListener mMatchInfoListener;

    public MatchGuessHeaderView(Context context) {
        super(context);
    }

    public MatchGuessHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchGuessHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置比赛信息监听
     */
    public void setMatchInfoListener(MatchInfoListener matchInfoListener) {
        mMatchInfoListener = matchInfoListener;
    }

    /**
     * 获取比赛信息
     */
    public MatchDetailBean getmMatchDetailBean() {
        return mMatchDetailBean;
    }

    @Override
    protected View initBaseInfoView() {
        View view;
        // No parent is passed, so the layout params on the XML root are not applied here.
        view = LayoutInflater.from(mContext).inflate(R.layout.match_header_layout, null);
        mTeamOneIcon = (ImageView) view.findViewById(R.id.team_one_icon);
        mTeamTwoIcon = (ImageView) view.findViewById(R.id.team_two_icon);
        mTeamOneScore = (TextView) view.findViewById(R.id.team_one_score);
        mTeamTwoScore = (TextView) view.findViewById(R.id.team_two_score);
        mMatchStatus = (TextView) view.findViewById(R.id.match_status);
        mMatchTime = (TextView) view.findViewById(R.id.match_time);
        mTeamOneName = (TextView) view.findViewById(R.id.left_team_name);
        mTeamTwoName = (TextView) view.findViewById(R.id.right_team_name);
        return view;
    }

    @Override
    protected void initBaseInfoData() {
        // A lookup happens only for related type "0" with a non-null id; for anything else the
        // header fields keep their layout defaults.
        if ("0".equals(mRelatedType) && mRelatedId != null) {
            // A listener that returns true from getMatchInfo takes over loading and no request is
            // sent; with no listener the request always goes out.
            if ((mMatchInfoListener == null || !mMatchInfoListener.getMatchInfo())) {
                if (mMatchDao == null) {
                    mMatchDao = new MatchDao();
                    mMatchDao.setListener(this);
                }
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("params[match_id]", mRelatedId);
                paramsMap.put("params[user_id]", AppEngine.getInstance().getUserInfoHelper().getUserId());
                mMatchDao.getMatch(paramsMap, REQUEST_MATCH, false);
            }
        }
    }

    /**
     * A null bean is ignored entirely, and the listener is notified before any view is touched.
     */
    public void setMatchInfo(MatchDetailBean bean) {
        if (bean != null) {
            if (mMatchInfoListener != null) {
                mMatchInfoListener.matchInfoUpdated(bean);
            }
            Drawable leftAlarm = mContext.getResources().getDrawable(R.drawable.match_alarm);
            leftAlarm.setBounds(0, 0, leftAlarm.getIntrinsicWidth(), leftAlarm.getIntrinsicHeight());
            Drawable leftRecording = mContext.getResources().getDrawable(R.drawable.match_recording);
            leftRecording.setBounds(0, 0, leftRecording.getIntrinsicWidth(), leftRecording.getIntrinsicHeight());
            Drawable leftEnd = mContext.getResources().getDrawable(R.drawable.match_record_end);
            leftEnd.setBounds(0, 0, leftEnd.getIntrinsicWidth(), leftEnd.getIntrinsicHeight());
            // Status "1" shows in progress and "2" shows ended; any other value, null included,
            // shows not started.
            if ("1".equals(bean.getStatus())) {
                mMatchStatus.setText("进行中");
            } else if ("2".equals(bean.getStatus())) {
                mMatchStatus.setText("已结束");
            } else {
                mMatchStatus.setText("未开始");
            }
            mMatchTime.setText(bean.getDate() + " " + bean.getTime());

            final ArrayList<MatchDetailBean.TeamBean> teams = bean.getTeams();
            // With fewer than two teams, the logos, scores and names keep whatever they showed
            // before.
            if (teams != null && teams.size() >= 2) {
                Glide.with(mContext).load(teams.get(0).getLogo()).placeholder(R.drawable.teamplaceholder).into(mTeamOneIcon);//队伍一的队标
                Glide.with(mContext).load(teams.get(1).getLogo()).placeholder(R.drawable.teamplaceholder).into(mTeamTwoIcon);//队伍二的队标
                mTeamOneScore.setText(teams.get(0).getScore());
                mTeamTwoScore.setText(teams.get(1).getScore());
                mTeamOneScore.setTypeface(FontUitl.getFontTypeface(mContext));
                mTeamTwoScore.setTypeface(FontUitl.getFontTypeface(mContext));
                mTeamOneName.setText(teams.get(0).getName());
                mTeamTwoName.setText(teams.get(1).getName());

            }
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSuccess(int what, BaseBean baseBean) {
        // Drops the result if the host Activity is going away, so views are not bound after the
        // screen has closed.
        if (baseBean != null && !isHostGone()) {
            mMatchDetailBean = (MatchDetailBean) baseBean;
            setMatchInfo(mMatchDetailBean);
        }
    }

    /**
     * A Context that is not an Activity always counts as alive. isDestroyed is checked only on API
     * 17 and above, because earlier platforms lack it.
     */
    private boolean isHostGone() {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) mContext;
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    @Override
    public void onError(VolleyError error, int what) {

    }

    public interface MatchInfoListener {
        void matchInfoUpdated(MatchDetailBean bean);

        /**
         * Returns true when the listener provides the match data itself, which stops
         * initBaseInfoData from sending a request.
         */
        boolean getMatchInfo();
    }

}
