/*
 * Loads one match in two requests through MatchDao, with this activity as the listener for both,
 * and sorts the answers by request code. The detail answer fills a list header with the
 * competition, teams, score or time, reminder toggle, video grid and guesses; the stage answer
 * refills the pinned list below it. mMatch is null until the first detail answer with data
 * arrives, and the callbacks use that to tell the first load, which drives the ViewAnimator's
 * loading, retry and empty views, from later ones. Reminders are read from MatchRemindDBTask and
 * set or cancelled through AlarmManagerUtils, and an EventBus message refreshes the marks when one
 * fires.
 */
package com.evvenix.module.sns.match;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.database.MatchRemindDBTask;
import com.evvenix.module.guess.bean.GuessGroupInfoBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.match.MatchListBean.MatchScheduleListItemBean.TeamBean;
import com.evvenix.module.sns.match.alarm.AlarmFinishMessage;
import com.evvenix.module.sns.match.alarm.AlarmManagerUtils;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.eventbus.EventBus;
import com.evvenix.support.lib.pinnedheaderlistview.PinnedHeaderListView;
import com.evvenix.ui.BaseActivity;
import com.evvenix.custom.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One match (match_id, from the schedule, a reminder's notification, the comments page or slot
 * G.ex2): its competition, the two teams, the score or the start time, a reminder ten minutes
 * before a match that has not started (AlarmManager and matchredmine, as in the schedule), the
 * video sources (each opens its article), its guesses (a bet opens the guess payment), and below
 * them the other matches of its stage (competition.phasematchlist), each opening its own detail.
 */
public class MatchDetailActivity extends BaseActivity implements IRequestStatusListener {

    /**
     * Intent extra holding the id to show; it is also used when opening another match of the
     * stage.
     */
    public static final String MATCH_ID = "match_id";

    /**
     * The two request codes let the shared onStart, onSuccess and onError callbacks tell the
     * detail and stage answers apart.
     */
    private static final int REQUEST_DETAIL = 100;
    private static final int REQUEST_STAGE = 101;

    /**
     * Compared with getStatus: 1 and 2 show a score, and 0 and 3 let the reminder toggle show.
     */
    private static final int MATCH_UNSTART = 0;
    private static final int MATCH_PLAYING = 1;
    private static final int MATCH_END = 2;
    private static final int MATCH_JIJING = 3;

    private String mMatchId;
    private MatchDao mMatchDao;
    private MatchDetailBean.MatchDetailDataBean mMatch;
    private ViewAnimator mViewAnimator;
    private PinnedHeaderListView mListView;
    private View mHeader;
    private TextView mAlarmView;
    private VideoSrcGridAdapter mVideoAdapter;
    private MatchGuessAdpater mGuessAdapter;
    /**
     * Owned here and handed to mStageAdapter; it is cleared and refilled in place, so the
     * adapter's reference stays valid.
     */
    private final ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> mStage =
            new ArrayList<MatchScheduleListBean.MatchScheduleListItemBean>();
    private MatchSectionedAdapter mStageAdapter;
    private Drawable mAlarmIcon;
    private Drawable mAlarmSetIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        hiddenAcitonBar();
        mMatchId = getIntent().getStringExtra(MATCH_ID);
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setCompoundDrawables draws with the drawable's own bounds, so both icons get their
        // intrinsic size here; otherwise they would draw with empty bounds.
        mAlarmIcon = getResources().getDrawable(R.drawable.match_alarm);
        mAlarmIcon.setBounds(0, 0, mAlarmIcon.getIntrinsicWidth(), mAlarmIcon.getIntrinsicHeight());
        mAlarmSetIcon = getResources().getDrawable(R.drawable.match_alarm_set);
        mAlarmSetIcon.setBounds(0, 0, mAlarmSetIcon.getIntrinsicWidth(), mAlarmSetIcon.getIntrinsicHeight());

        mViewAnimator = (ViewAnimator) findViewById(R.id.animator_container);
        // The order of these three views matters: onStart, onError and onSuccess show children 1,
        // 2 and 3 for loading, retry and not found, and child 0 once the match is in.
        mViewAnimator.addView(getLayoutInflater().inflate(R.layout.global_empty_loading, null));
        View retry = getLayoutInflater().inflate(R.layout.global_retry_loading, null);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends both requests again, not only the detail.
                fetchMatch();
            }
        });
        mViewAnimator.addView(retry);
        mViewAnimator.addView(EmptyViewUtils.getEmptyView(this,
                ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data,
                getString(R.string.match_not_found)));

        mListView = (PinnedHeaderListView) findViewById(R.id.pinned_listview);
        // Inflated against the list without attaching, so its layout params fit the list; it is
        // added as a header before setAdapter further down.
        mHeader = getLayoutInflater().inflate(R.layout.match_detail_header, mListView, false);
        mListView.addHeaderView(mHeader);
        mAlarmView = (TextView) mHeader.findViewById(R.id.alarmIcon);
        mAlarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRemind();
            }
        });
        mVideoAdapter = new VideoSrcGridAdapter(this);
        NoScrollGridView videos = (NoScrollGridView) mHeader.findViewById(R.id.gridView);
        videos.setAdapter(mVideoAdapter);
        videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MatchDetailBean.MatchDetailDataBean.VideoUrlBean video = mVideoAdapter.getItem(position);
                // Marks the tapped source as chosen before opening its article by topic_id.
                mVideoAdapter.setChosenVideo(video);
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", video.getTopic_id());
                AppEngine.getInstance().getTopicHelper().gotoPage(MatchDetailActivity.this,
                        TopicHelper.INTERNAL_PAGE_NEWS_DETAIL, bundle);
            }
        });
        RecyclerView guesses = (RecyclerView) mHeader.findViewById(R.id.match_guess_list);
        guesses.setLayoutManager(new LinearLayoutManager(this));
        // The guess list sits inside the outer list's header, so its own nested scrolling is off
        // and the outer list does the scrolling.
        guesses.setNestedScrollingEnabled(false);
        mGuessAdapter = new MatchGuessAdpater(this);
        guesses.setAdapter(mGuessAdapter);
        mStageAdapter = new MatchSectionedAdapter(this, mStage);
        mListView.setAdapter(mStageAdapter);
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // Section picks the stage group and position picks the match inside it; both index
                // mStage.
                MatchScheduleListBean.MatchScheduleListItemBean.Matchbean match =
                        mStage.get(section).getMatch().get(position);
                // A match without an id, or the one already shown, opens nothing, so tapping the
                // current match does not stack a copy of this page.
                if (!TextUtils.isEmpty(match.getMatch_id()) && !match.getMatch_id().equals(mMatchId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(MATCH_ID, match.getMatch_id());
                    ActivityUtils.next(MatchDetailActivity.this, MatchDetailActivity.class, bundle);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
            }
        });

        mMatchDao = new MatchDao();
        mMatchDao.setListener(this);
        // Registered before the first request and unregistered in onDestroy; this pairs with
        // onEventMainThread below.
        EventBus.getDefault().register(this);
        fetchMatch();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A reminder went off (AlarmReceiver): its mark goes. */
    public void onEventMainThread(AlarmFinishMessage message) {
        // Messages that arrive before any detail has loaded are dropped, since showRemind reads
        // mMatch; the stage list is redrawn so its own reminder marks update too.
        if (mMatch != null) {
            showRemind();
            mStageAdapter.notifyDataSetChanged();
        }
    }

    private void fetchMatch() {
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing extra is sent as an empty value.
        params.put("params[match_id]", mMatchId == null ? "" : mMatchId);
        params.put("params[game]", GlobalDefine.APP_NAME);
        mMatchDao.getMatchDetail(params, REQUEST_DETAIL, false);
        // The stage request gets its own copy of the same id and game; the two answers can come
        // back in either order.
        HashMap<String, String> stage = new HashMap<String, String>(params);
        mMatchDao.getPhaseMatchList(stage, REQUEST_STAGE, false);
    }

    private void showMatch() {
        TextView name = (TextView) mHeader.findViewById(R.id.calendar_match_name);
        TextView phase = (TextView) mHeader.findViewById(R.id.calendar_match_type);
        if (mMatch.getCompetitions() != null) {
            name.setText(mMatch.getCompetitions().getName());
            String bo = mMatch.getCompetitions().getBo();
            // Phase "Final" with bo "BO5" shows "Final BO5"; an empty bo shows the phase alone.
            phase.setText(TextUtils.isEmpty(bo) ? mMatch.getCompetitions().getPhase()
                    : mMatch.getCompetitions().getPhase() + " " + bo);
        }
        ArrayList<TeamBean> teams = mMatch.getTeams();
        // With fewer than two teams, the team views keep what they held.
        if (teams != null && teams.size() > 1) {
            showTeam(teams.get(0), R.id.leftTeamName, R.id.leftTeamIcon);
            showTeam(teams.get(1), R.id.rightTeamName, R.id.rightTeamIcon);
        }
        TextView score = (TextView) mHeader.findViewById(R.id.match_score);
        TextView status = (TextView) mHeader.findViewById(R.id.status);
        // A score needs status 1 or 2 and two teams; for example, scores 3 and 1 show "3 : 1".
        // Every other case shows the time and blanks the status.
        if ((mMatch.getStatus() == MATCH_PLAYING || mMatch.getStatus() == MATCH_END)
                && teams != null && teams.size() > 1) {
            score.setText(teams.get(0).getScore() + " : " + teams.get(1).getScore());
            status.setText(mMatch.getStatus() == MATCH_PLAYING ? R.string.match_status_playing
                    : R.string.match_status_end);
        } else {
            score.setText(mMatch.getTime());
            status.setText("");
        }
        showRemind();
        ArrayList<MatchDetailBean.MatchDetailDataBean.VideoUrlBean> videos = mMatch.getVideo_urls();
        // The video label is hidden when the list is null or empty.
        mHeader.findViewById(R.id.video_src_label).setVisibility(
                videos != null && !videos.isEmpty() ? View.VISIBLE : View.GONE);
        mVideoAdapter.setVideos(videos);
        showGuesses(mMatch.getGuess());
    }

    /** The guess group's name row (the adapter's header mark), then its bets. */
    private void showGuesses(GuessGroupInfoBean.DataBean guess) {
        // Cleared first so a reload does not append to the previous rows; a group with no bets
        // leaves the list empty.
        mGuessAdapter.clear();
        if (guess == null || guess.getBet_list() == null || guess.getBet_list().isEmpty()) {
            mGuessAdapter.notifyDataSetChanged();
            return;
        }
        mGuessAdapter.setDataBean(guess);
        List<GuessGroupInfoBean.DataBean.BetListBean> rows = new ArrayList<GuessGroupInfoBean.DataBean.BetListBean>();
        // The rows are the marker row plus the bets, so 3 bets give 4 rows.
        GuessGroupInfoBean.DataBean.BetListBean header = new GuessGroupInfoBean.DataBean.BetListBean();
        header.setTitle("zhangyoubao_header");
        rows.add(header);
        rows.addAll(guess.getBet_list());
        mGuessAdapter.addAll(rows);
    }

    private void showTeam(TeamBean team, int nameId, int iconId) {
        ((TextView) mHeader.findViewById(nameId)).setText(team.getName());
        ImageLoader.getInstance().displayImage(team.getLogo(), (ImageView) mHeader.findViewById(iconId),
                GlobalDefine.squareimageOption);
    }

    /** Only a match that has not started yet can be reminded of. */
    private void showRemind() {
        // Visibility follows the status, but the icon and text are set either way from the
        // reminder database.
        boolean canRemind = mMatch.getStatus() == MATCH_UNSTART || mMatch.getStatus() == MATCH_JIJING;
        mAlarmView.setVisibility(canRemind ? View.VISIBLE : View.GONE);
        if (MatchRemindDBTask.isRemind(mMatch.getMatch_id())) {
            mAlarmView.setCompoundDrawables(mAlarmSetIcon, null, null, null);
            mAlarmView.setText(R.string.match_remind_set);
        } else {
            mAlarmView.setCompoundDrawables(mAlarmIcon, null, null, null);
            mAlarmView.setText(R.string.match_remind_me);
        }
    }

    private void toggleRemind() {
        if (mMatch == null) {
            return;
        }
        // An existing reminder is cancelled even if its time has passed; only a new one is checked
        // against the timestamp before being set.
        if (MatchRemindDBTask.isRemind(mMatch.getMatch_id())) {
            AlarmManagerUtils.cancelRemind(mMatch.getMatch_id());
        } else if (AlarmManagerUtils.isExpired(mMatch.getTimestamp())) {
            ToastUtil.showToastLong(this, getString(R.string.remind_expired));
        } else {
            // The message is a fixed prefix, then the two team names as "A VS B" when there are
            // two teams, then a fixed suffix.
            StringBuilder sb = new StringBuilder("掌游宝赛事提醒您：");
            if (mMatch.getTeams() != null && mMatch.getTeams().size() > 1) {
                sb.append(mMatch.getTeams().get(0).getName() + " VS " + mMatch.getTeams().get(1).getName());
            }
            sb.append("将于十分钟后开始");
            AlarmManagerUtils.setMatchRemind(mMatch.getTimestamp(), mMatch.getMatch_id(), sb.toString());
        }
        // Both the header toggle and the stage list redraw to show the new reminder state.
        showRemind();
        mStageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart(int requestCode) {
        // The loading view shows only for the detail request on a first load; reloads keep the
        // current content.
        if (requestCode == REQUEST_DETAIL && mMatch == null) {
            mViewAnimator.setDisplayedChild(1);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // Answers that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        if (requestCode == REQUEST_DETAIL) {
            MatchDetailBean detail = (MatchDetailBean) result;
            if (detail == null || detail.getData() == null) {
                // No data shows the not-found view only when nothing was loaded; an earlier match
                // stays on screen.
                if (mMatch == null) {
                    mViewAnimator.setDisplayedChild(3);
                }
                return;
            }
            mMatch = detail.getData();
            showMatch();
            mViewAnimator.setDisplayedChild(0);
        } else if (requestCode == REQUEST_STAGE && result instanceof MatchScheduleListBean
                && ((MatchScheduleListBean) result).getData() != null) {
            // Reached only for a stage answer of the right type with data; any other stage answer
            // leaves the list as it was.
            mStage.clear();
            mStage.addAll(((MatchScheduleListBean) result).getData());
            mStageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Stage errors are ignored, and a detail error shows retry only when no match is on
        // screen.
        if (!isFinishing() && requestCode == REQUEST_DETAIL && mMatch == null) {
            mViewAnimator.setDisplayedChild(2);
        }
    }
}
