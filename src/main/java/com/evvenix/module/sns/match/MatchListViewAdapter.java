/*
 * Feeds a pinned-header list of match schedules: each MatchScheduleListItemBean in the list
 * becomes one section, and its Matchbean entries become that section's rows. Headers show the
 * section title. On a section whose is_home() flag is set and which has no matches, the header
 * shows a "no matches today" block instead. Each row shows status-dependent time text, a reminder
 * toggle for matches not yet playing, team logos and names, and scores for live or finished
 * matches. SetScoreData stores one pushed score for a single match id, and every later row bind
 * checks it against the row's id. clear and addAll swap the backing list and refresh the view.
 */
package com.evvenix.module.sns.match;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.database.MatchRemindDBTask;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.match.MatchListBean.MatchScheduleListItemBean;
import com.evvenix.module.sns.match.MatchListBean.MatchScheduleListItemBean.Matchbean;
import com.evvenix.module.sns.match.alarm.AlarmManagerUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.pinnedheaderlistview.SectionedBaseAdapter;
import com.evvenix.toolbox.FontUitl;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections and rows are read straight from matchListBean on every call, so the list must not
 * change outside clear or addAll without a notifyDataSetChanged.
 */
public class MatchListViewAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private ArrayList<MatchScheduleListItemBean> matchListBean;
    public OnListItemHeaderLayoutClickListener listener;
    /**
     * Pushed-score state set by SetScoreData. All four start at -1, meaning nothing has been
     * pushed yet.
     */
    private int mStatus = -1;
    private int leftscore = -1;
    private int rightscore = -1;
    private int mMatchId = -1;
    /**
     * Compared against Matchbean.getStatus() and mStatus. Any other status value falls through
     * every branch and keeps the default row layout.
     */
    final public int MATCH_UNSTART = 0;//未开始
    final public int MATCH_PLAYING = 1;//进行中
    final public int MATCH_END = 2;//已结束
    final public int MATCH_JIJING = 3;//即将开始

    /**
     * 闹钟设置
     */
    public ISetRemind iSetRemind;

    /**
     * Callback slot stored by setRemind. The reminder toggle in getItemView goes to
     * MatchRemindDBTask and AlarmManagerUtils directly instead.
     */
    public interface ISetRemind {
        void setRemind(String matchId, boolean isAddRemind);
    }

    public void setOnListItemHeaderLayoutClickListener(OnListItemHeaderLayoutClickListener listener) {
        this.listener = listener;
    }

    /**
     * 戳赛事，获取到比分,赋值
     */
    public void SetScoreData(int status, int leftscore, int rightscore, int matchid) {
        // Only stores the values. They take effect when getItemView next binds the row whose
        // parsed match id equals matchid, so the caller has to trigger a redraw.
        this.mStatus = status;
        this.leftscore = leftscore;
        this.rightscore = rightscore;
        this.mMatchId = matchid;
    }

    public MatchListViewAdapter(ArrayList<MatchScheduleListItemBean> matchListBean, Context mContext) {
        super();
        // Keeps the caller's list reference rather than a copy, so later edits to that list show
        // up here on the next refresh.
        this.matchListBean = matchListBean;
        this.mContext = mContext;
    }

    /**
     * Caches the row's child views on the row via setTag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        public View calendar_item_layout;
        public CircleImageView calendar_log;
        public TextView calendar_match_name;

        public CircleImageView calendar_win_log;
        public TextView calendar_win_name;

        public TextView calendar_match_title;

        public TextView calendar_match_start_text;

        public TextView calendar_match_type;

        public CircleImageView calendar_fail_log;
        public TextView calendar_fail_name;

        public TextView leftScore;
        public TextView rightScore;
        public RelativeLayout calendar_start;
        public RelativeLayout calendar_Notstart;
        public ImageView calendar_timeImg;
        public RelativeLayout calendar_name_layout;
        public TextView calendar_match_Isfocus;
        public ImageView calendar_match_timer;
        public View match_tips_layout;
        public TextView match_tips;
    }

    @Override
    public Matchbean getItem(int section, int position) {
        MatchScheduleListItemBean bean = null;
        // An out-of-range section, a null list, a null match list or an out-of-range position all
        // give null rather than throwing.
        if (matchListBean != null && matchListBean.size() > section) {
            bean = matchListBean.get(section);
        }

        List<?> data = null;
        if (bean != null) {
            data = bean.getMatch();
        }
        if (data == null || data.size() <= position) {
            return null;
        }

        return (Matchbean) data.get(position);

    }

    @Override
    public long getItemId(int section, int position) {
        // Uses only the position within the section, so rows at the same index in different
        // sections share an id.
        return position;
    }

    @Override
    public int getSectionCount() {
        // Zero after clear(), which nulls the list.
        return matchListBean == null ? 0 : matchListBean.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Same bounds checks as getItem. A missing section or a null match list counts as 0 rows.
        MatchScheduleListItemBean bean = null;
        if (matchListBean != null && matchListBean.size() > section) {
            bean = matchListBean.get(section);
        }
        List<?> data = null;
        if (bean != null) {
            data = bean.getMatch();
        }
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Every failure in binding is caught at the end, and the method returns an empty View. A
        // failure could be a bad index, a team list shorter than two, a null competitions object
        // or a non-numeric timestamp.
        try {
            final Matchbean match = matchListBean.get(section).getMatch().get(position);
            ViewHolder vh;
            View v;
            // The tag check makes a recycled view without a ViewHolder tag get inflated again
            // rather than mis-cast.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                vh = new ViewHolder();
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calender_item, parent, false);
                vh.calendar_item_layout=  v.findViewById(R.id.calendar_item_layout);
                vh.calendar_log = (CircleImageView) v.findViewById(R.id.calendar_log);
                vh.calendar_match_name = (TextView) v.findViewById(R.id.calendar_match_name);
                vh.calendar_win_log = (CircleImageView) v.findViewById(R.id.calendar_win_log);
                vh.calendar_win_name = (TextView) v.findViewById(R.id.calendar_win_name);
                vh.calendar_match_title = (TextView) v.findViewById(R.id.calendar_match_title);
                vh.calendar_match_start_text = (TextView) v.findViewById(R.id.calendar_match_start_text);
                vh.calendar_match_type = (TextView) v.findViewById(R.id.calendar_match_type);
                vh.calendar_fail_log = (CircleImageView) v.findViewById(R.id.calendar_fail_log);
                vh.calendar_fail_name = (TextView) v.findViewById(R.id.calendar_fail_name);
                vh.leftScore = (TextView) v.findViewById(R.id.left_score);
                vh.rightScore = (TextView) v.findViewById(R.id.right_score);
                vh.calendar_start = (RelativeLayout) v.findViewById(R.id.calendar_start);
                vh.calendar_Notstart = (RelativeLayout) v.findViewById(R.id.calendar_Notstart);
                vh.calendar_timeImg = (ImageView) v.findViewById(R.id.calendar_timeImg);
                vh.calendar_name_layout = (RelativeLayout) v.findViewById(R.id.calendar_name_layout);
                vh.calendar_match_Isfocus = (TextView) v.findViewById(R.id.calendar_match_Isfocus);
                vh.calendar_match_timer = (ImageView) v.findViewById(R.id.calendar_match_timer);
                vh.match_tips_layout = v.findViewById(R.id.match_tips_layout); //赛事小标题
                vh.match_tips = (TextView) v.findViewById(R.id.match_tips);

                v.setTag(vh);
            } else {
                v = convertView;
                vh = (ViewHolder) convertView.getTag();
            }

            // Theme and visibility are reset on every bind, because a recycled row still carries
            // the state of the match it showed before.
            setThemeColor(vh);
            if (TextUtils.isEmpty(match.getShort_desc())) {
                vh.match_tips_layout.setVisibility(View.GONE);
            } else {
                vh.match_tips_layout.setVisibility(View.VISIBLE);
                vh.match_tips.setText(match.getShort_desc());
            }

            // A new click listener is attached on each bind so it captures this row's match. It
            // passes the competition's user id to the header-click listener, if one is set.
            vh.calendar_name_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onListItemHeaderLayoutClicked(match.getCompetitions().getUser_id());
                    }
                }
            });

            vh.calendar_log.setVisibility(View.GONE);

            //闹钟
            final ViewHolder holder = vh;
            // Toggles the reminder. If the match id is already stored, the reminder is cancelled
            // and the icon switched off. Otherwise an expired start time only shows a toast, and a
            // future one switches the icon on and schedules the alarm.
            vh.calendar_timeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MatchRemindDBTask.isRemind(match.getMatch_id())) {//存在数据库中
                        //取消闹钟
                        AlarmManagerUtils.cancelRemind(match.getMatch_id());
                        holder.calendar_timeImg.setImageResource(R.drawable.matchlist_alarm_off);
                    } else {
                        //已过期
                        if (AlarmManagerUtils.isExpired(match.getTimestamp())) {
                            ToastUtil.showToastLong(mContext, mContext.getResources().getString(R.string.remind_expired));
                        } else {
                            holder.calendar_timeImg.setImageResource(R.drawable.matchlist_alarm_on);
                            //设置比赛提醒
                            StringBuilder sb = new StringBuilder();
                            sb.append("掌游宝赛事提醒您：");

                            // The team names go into the message only when at least two teams
                            // exist. Otherwise the message is just the fixed prefix and suffix.
                            if (match.getTeams() != null && match.getTeams().size() > 1) {
                                sb.append(match.getTeams().get(0).getName() + " VS " + match.getTeams().get(1).getName());
                            }
                            sb.append("将于十分钟后开始");
                            AlarmManagerUtils.setMatchRemind(match.getTimestamp(), match.getMatch_id(), sb.toString());
                        }
                    }
                }
            });

            // Defaults for a started match: score block shown, timer icon shown, plain time text.
            // The status branches below override these.
            vh.calendar_Notstart.setVisibility(View.GONE);
            vh.calendar_start.setVisibility(View.VISIBLE);
            vh.calendar_match_timer.setVisibility(View.VISIBLE);
            vh.calendar_match_start_text.setText(match.getTime());
            vh.calendar_match_start_text.setTextColor(mContext.getResources().getColor(R.color.t_2));

            // For not-started matches the score block is swapped for the reminder block. The icon
            // follows whatever MatchRemindDBTask has stored, so it stays right after recycling.
            if (match.getStatus() == MATCH_UNSTART) {
                vh.calendar_Notstart.setVisibility(View.VISIBLE);
                vh.calendar_start.setVisibility(View.GONE);
                //根据数据库设置该条提示标志
                if (MatchRemindDBTask.isRemind(match.getMatch_id())) {//存在数据库中
                    vh.calendar_timeImg.setImageResource(R.drawable.matchlist_alarm_on);
                } else {
                    vh.calendar_timeImg.setImageResource(R.drawable.matchlist_alarm_off);
                }
            } else if (MATCH_PLAYING == match.getStatus()) {//进行中
                vh.calendar_match_start_text.setText("已进行");
                // Elapsed minutes come from now and the start timestamp, both in seconds. For
                // example, now 1000600 and timestamp 1000000 give (600)/60 = 10 minutes. With no
                // timestamp the text stays plain.
                long time = System.currentTimeMillis() / 1000;
                if (!TextUtils.isEmpty(match.getTimestamp())) {
                    long timeMinute = (time - Long.parseLong(match.getTimestamp())) / 60;//分
                    vh.calendar_match_start_text.setText("已进行" + timeMinute + "分钟");
                }
                vh.calendar_match_timer.setVisibility(View.GONE);
                vh.calendar_match_start_text.setTextColor(mContext.getResources().getColor(R.color.t_7));
            } else if (MATCH_END == match.getStatus()) {//已结束
                vh.calendar_match_start_text.setText("已结束");
                vh.calendar_match_timer.setVisibility(View.GONE);
            } else if (MATCH_JIJING == match.getStatus()) {//即将开始
                vh.calendar_Notstart.setVisibility(View.VISIBLE);
                vh.calendar_start.setVisibility(View.GONE);
                vh.calendar_match_start_text.setText(match.getTime() + " 即将开始");

                if (MatchRemindDBTask.isRemind(match.getMatch_id())) {//存在数据库中
                    vh.calendar_timeImg.setImageResource(R.drawable.matchlist_alarm_on);
                } else {
                    vh.calendar_timeImg.setImageResource(R.drawable.matchlist_alarm_off);
                }

            }

            // The placeholder is set directly before Glide loads, so an old logo from a recycled
            // row does not flash. Night and day themes differ only in the placeholder and error
            // drawables.
            if (ThemeUtil.isNight()) {
                vh.calendar_win_log.setImageResource(R.drawable.matchlist_placeholder_night);
                Glide.with(mContext)
                        .load(match.getTeams().get(0).getLogo())
                        .error(R.drawable.matchlist_placeholder_night)
                        .placeholder(R.drawable.matchlist_placeholder_night)
                        .into(vh.calendar_win_log);

                Glide.with(mContext)
                        .load(match.getTeams().get(1).getLogo())
                        .error(R.drawable.matchlist_placeholder_night)
                        .placeholder(R.drawable.matchlist_placeholder_night)
                        .into(vh.calendar_fail_log);
            } else {
                vh.calendar_win_log.setImageResource(R.drawable.matchlist_placeholder);
                Glide.with(mContext)
                        .load(match.getTeams().get(0).getLogo())
                        .error(R.drawable.matchlist_placeholder)
                        .placeholder(R.drawable.matchlist_placeholder)
                        .into(vh.calendar_win_log);

                Glide.with(mContext)
                        .load(match.getTeams().get(1).getLogo())
                        .error(R.drawable.matchlist_placeholder)
                        .placeholder(R.drawable.matchlist_placeholder)
                        .into(vh.calendar_fail_log);
            }

            // Index 0 is the left team and index 1 the right one. This holds for the names, logos
            // and scores alike.
            vh.calendar_win_name.setText(match.getTeams().get(0).getName());
            vh.calendar_fail_name.setText(match.getTeams().get(1).getName());

            int team0score = match.getTeams().get(0).getScore();
            int team1score = match.getTeams().get(1).getScore();

            // Only live or finished matches get score text. For other statuses the score block is
            // hidden, because its layout is gone.
            if (MATCH_PLAYING == match.getStatus()) {
                setTeamsScore(vh, match);
            } else if (MATCH_END == match.getStatus()) {
                if (team0score == team1score) {
                    setTeamsScore(vh, match);
                } else {
                    setTeamsScore(vh, match);
                }
            }

            String competitionStr = match.getCompetitions().getName();
            // Empty or null strings from the competition are shown as empty text.
            vh.calendar_match_name.setText(TextUtils.isEmpty(competitionStr) ? "" : competitionStr);

            String matchTitle = match.getCompetitions().getPhase();
            vh.calendar_match_type.setText(TextUtils.isEmpty(matchTitle) ? "" : matchTitle);

            String matchType = match.getCompetitions().getBo();
            vh.calendar_match_title.setText(TextUtils.isEmpty(matchType) ? "" : matchType);

            // Stays -1 when the id is empty or not an integer. Because mMatchId also starts at -1,
            // such a row matches until SetScoreData stores some other id.
            int matchId = -1;
            if (!TextUtils.isEmpty(match.getMatch_id())) {
                try {
                    matchId = Integer.parseInt(match.getMatch_id());
                } catch (Exception e) {
                }
            }

            if (mMatchId == matchId) {
                // Writes the pushed scores into the bean itself. They therefore stay after
                // mMatchId moves to another match, and the status check below uses the pushed
                // mStatus rather than the bean's.
                match.getTeams().get(0).setScore(leftscore);
                match.getTeams().get(1).setScore(rightscore);
                if (MATCH_PLAYING == mStatus) {
                    setTeamsScore(vh, match);
                } else if (MATCH_END == mStatus) {
                    if (team0score == team1score) {
                        setTeamsScore(vh, match);
                    } else {
                        setTeamsScore(vh, match);
                    }
                }
            }

            return v;
        } catch (Exception e) {
            e.printStackTrace();
            // Logged under a fixed tag before a blank row is returned, so the failed row shows as
            // empty instead of crashing the list.
            LogTool.i("wtu_895", "adapter==异常==" + e.toString());
            return new View(mContext);
        }

    }

    /**
     * Chooses the row background by the current night-mode flag. It is called on every bind so
     * that recycled rows follow a theme change.
     */
    private void setThemeColor(ViewHolder vh) {
        if (ThemeUtil.isNight()) {
            vh.calendar_item_layout.setBackgroundResource(R.drawable.match_list_item_bg_night);
        } else {
            vh.calendar_item_layout.setBackgroundResource(R.drawable.match_list_item_bg);
        }
    }


    /**
     * Reads the scores from the bean, which means it reflects any override written in getItemView.
     * It then applies the custom font and colors the scores according to the bean's own status.
     */
    private void setTeamsScore(ViewHolder vh, Matchbean match) {

        int team0score = match.getTeams().get(0).getScore();
        int team1score = match.getTeams().get(1).getScore();

        // If loading the font fails, the error is only logged, and the scores are still shown in
        // the default typeface.
        try {
            Typeface typefaceL = FontUitl.getFontTypeface(mContext);
            vh.leftScore.setTypeface(typefaceL);
            vh.rightScore.setTypeface(typefaceL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        vh.leftScore.setText(String.valueOf(team0score));
        vh.rightScore.setText(String.valueOf(team1score));
        if (MATCH_PLAYING == match.getStatus()) {
            ThemeUtil.setTextColor(R.attr.t_3, vh.leftScore);
            ThemeUtil.setTextColor(R.attr.t_3, vh.rightScore);
        } else if (MATCH_END == match.getStatus()) {
            // For a finished match the higher score gets t_7 and the other t_3. For example, 2–1
            // colors the left score t_7 and the right t_3. A draw leaves both at t_3, as does a
            // live match.
            if (team0score > team1score) {
                ThemeUtil.setTextColor(R.attr.t_7, vh.leftScore);
                ThemeUtil.setTextColor(R.attr.t_3, vh.rightScore);
            } else if (team0score < team1score) {
                ThemeUtil.setTextColor(R.attr.t_3, vh.leftScore);
                ThemeUtil.setTextColor(R.attr.t_7, vh.rightScore);
            } else {
                ThemeUtil.setTextColor(R.attr.t_3, vh.leftScore);
                ThemeUtil.setTextColor(R.attr.t_3, vh.rightScore);
            }

        }


    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        try {
            RelativeLayout layout;
            // A convertView that is not a RelativeLayout is discarded and the header is inflated
            // again.
            if (!(convertView instanceof RelativeLayout)) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (RelativeLayout) inflator.inflate(R.layout.match_listview_header_item, parent, false);
            } else {
                layout = (RelativeLayout) convertView;
            }
            LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.match_not);
            // The "no matches" block is hidden and the title shown first, so a recycled header
            // never keeps the other state.
            linearLayout.setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.title)).setText(matchListBean.get(section).getTitle());
            if (matchListBean.get(section).is_home()) {
                // A home section with an empty match list shows the no-matches block in place of
                // the title. If the match list is null, the exception is caught and an empty View
                // is returned.
                if (matchListBean.get(section).getMatch().size() <= 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
                    ((TextView) layout.findViewById(R.id.match_not_text)).setText("今天没有比赛");
                }
            }
            return layout;
        } catch (Exception e) {
            return new View(mContext);
        }
    }

    /**
     * Only stores the callback. Nothing in this adapter calls it.
     */
    public void setRemind(ISetRemind iSetRemind) {
        this.iSetRemind = iSetRemind;
    }

    /**
     * 清空
     */
    public void clear() {
        // Nulling the list makes getSectionCount and getCountForSection return 0, so the list
        // renders empty.
        matchListBean = null;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addAll(ArrayList<MatchScheduleListItemBean> matchListBean) {
        // Replaces the whole backing list rather than appending to it, despite the method's name.
        this.matchListBean = matchListBean;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host to react to a tap on a row's name area. It receives the
     * competition's user id.
     */
    public interface OnListItemHeaderLayoutClickListener {
        void onListItemHeaderLayoutClicked(String user_id);
    }

}
