/*
 * Binds a two-level match schedule, a list of sections that each hold a list of matches, into a
 * pinned-header list: getSectionHeaderView shows each section's title, and getItemView fills one
 * match row. Both read the list passed to the constructor or to setMatchScheduleListModels
 * directly, by section and position. Rows for unstarted matches show a start time and a remind
 * toggle, which reads and writes reminder state through MatchRemindDBTask and AlarmManagerUtils.
 * Other rows show scores and a status icon. Any exception while binding yields an empty
 * placeholder View instead of propagating.
 */
package com.evvenix.module.sns.match;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.database.MatchRemindDBTask;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.match.alarm.AlarmManagerUtils;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MatchSectionedAdapter extends SectionedBaseAdapter {

    private ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> matchScheduleListModels;
    private Context mContext;
    /**
     * Status codes compared against a match's status string in getItemView; "0" picks the alarm
     * branch and the other three pick the scored branch.
     */
    public static final String MATCH_JIJING = "3";
    public static final String MATCH_PLAYING = "1";
    public static final String MATCH_END = "2";
    public static final String MATCH_UNSTART = "0";

    /**
     * Loaded once per adapter and shared by every row; bounds are set in the constructor because
     * setCompoundDrawables draws a drawable at its own bounds, which are otherwise empty.
     */
    private Drawable alarmIcon;
    private Drawable alarmSetIcon;
    private Drawable recordingIcon;
    private Drawable recordIcon;

    public MatchSectionedAdapter(Context context, ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> matchScheduleListModels) {
        this.matchScheduleListModels = matchScheduleListModels;
        mContext = context;

        alarmIcon = mContext.getResources().getDrawable(R.drawable.match_alarm);
        alarmIcon.setBounds(0, 0, alarmIcon.getIntrinsicWidth(), alarmIcon.getIntrinsicHeight());

        alarmSetIcon = mContext.getResources().getDrawable(R.drawable.match_alarm_set);
        alarmSetIcon.setBounds(0, 0, alarmSetIcon.getIntrinsicWidth(), alarmSetIcon.getIntrinsicHeight());

        recordingIcon = mContext.getResources().getDrawable(R.drawable.match_recording);
        recordingIcon.setBounds(0, 0, recordingIcon.getIntrinsicWidth(), recordingIcon.getIntrinsicHeight());

        recordIcon = mContext.getResources().getDrawable(R.drawable.match_record_end);
        recordIcon.setBounds(0, 0, recordIcon.getIntrinsicWidth(), recordIcon.getIntrinsicHeight());
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the caller must trigger
     * the refresh.
     */
    public void setMatchScheduleListModels(ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> matchScheduleListModels) {
        this.matchScheduleListModels = matchScheduleListModels;
    }

    public ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> getMatchScheduleListModels() {
        return matchScheduleListModels;
    }

    @Override
    public Object getItem(int section, int position) {
        // Reads straight from the nested lists with no guard, so an out-of-range section or
        // position throws.
        return matchScheduleListModels.get(section).getMatch().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Only the in-section position is used, so rows in different sections share ids.
        return position;
    }

    @Override
    public int getSectionCount() {
        return matchScheduleListModels.size();
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;
        try {
            // A missing section or null match list is reported as 0 rows instead of throwing; for
            // example, section 5 of a 3-section list gives 0.
            count = matchScheduleListModels.get(section).getMatch().size();
        } catch (Exception ex) {

        }
        return count;
    }

    @Override
    public View getItemView(final int section, int position, View convertView, ViewGroup parent) {
        View result;
        try {
            final MatchScheduleListBean.MatchScheduleListItemBean.Matchbean match = matchScheduleListModels.get(section).getMatch().get(position);
            final SectionItemViewHolder holder;
            // A recycled view is reused only when it carries this holder type; the catch path's
            // bare View has no tag, so it is replaced by a freshly inflated row.
            if (convertView == null || !(convertView.getTag() instanceof SectionItemViewHolder)) {
                LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = layoutInflater.inflate(R.layout.match_list_item, parent, false);
                holder = new SectionItemViewHolder();
                holder.name = (TextView) result.findViewById(R.id.name);
                holder.scoreLayout = (RelativeLayout) result.findViewById(R.id.scoreLayout);
                holder.leftScore = (ImageView) result.findViewById(R.id.leftScore);
                holder.rightScore = (ImageView) result.findViewById(R.id.rightScore);
                holder.status = (TextView) result.findViewById(R.id.status);
                holder.alarmLayout = (LinearLayout) result.findViewById(R.id.alarmLayout);
                holder.alarmTime = (TextView) result.findViewById(R.id.alarmTime);
                holder.alarmIcon = (TextView) result.findViewById(R.id.alarmIcon);
                holder.leftTeamName = (TextView) result.findViewById(R.id.leftTeamName);
                holder.rightTeamName = (TextView) result.findViewById(R.id.rightTeamName);
                holder.leftTeamIcon = (ImageView) result.findViewById(R.id.leftTeamIcon);
                holder.rightTeamIcon = (ImageView) result.findViewById(R.id.rightTeamIcon);
                holder.commentCount = (TextView) result.findViewById(R.id.commentCount);
                holder.divider = result.findViewById(R.id.divider);
                result.setTag(holder);
            } else {
                result = convertView;
                holder = (SectionItemViewHolder) convertView.getTag();
            }

            // The competition name is shown only on the first match of a run of the same competition
            if (position == 0) {
                holder.name.setVisibility(View.VISIBLE);
            } else if (matchScheduleListModels.get(section).getMatch().get(position - 1).getCompetitions().getComp_id().equals(match.getCompetitions().getComp_id())) {
                holder.name.setVisibility(View.GONE);
            } else {
                holder.name.setVisibility(View.VISIBLE);
            }

            // Text is set regardless of the visibility just chosen, so a row made visible after
            // recycling shows this match's competition.
            if (match.getCompetitions() != null) {
                holder.name.setText(match.getCompetitions().getName());
            }

            // Negative counts clamp to 0, so "-3" shows 0; a non-numeric or null count throws, and
            // the whole row falls back to the placeholder View.
            int commentCount = Math.max(0, Integer.parseInt(match.getComments()));
            holder.commentCount.setText(String.valueOf(commentCount));

            final ArrayList<MatchScheduleListBean.MatchScheduleListItemBean.TeamBean> teams = match != null ? match.getTeams() : null;
            // Both team slots need at least two entries; with fewer, the team names, scores and
            // logos are left untouched.
            if (teams != null && teams.size() > 1) {
                holder.leftTeamName.setText(teams.get(0).getName());
                holder.rightTeamName.setText(teams.get(1).getName());

                holder.leftScore.setImageResource(getMatchScoreId(teams.get(0).getScore()));
                holder.rightScore.setImageResource(getMatchScoreId(teams.get(1).getScore()));
                // Logos load asynchronously through the shared ImageLoader with the app-wide
                // square image options.
                ImageLoader.getInstance().displayImage(teams.get(0).getLogo(), holder.leftTeamIcon,
                        GlobalDefine.squareimageOption);
                ImageLoader.getInstance().displayImage(teams.get(1).getLogo(), holder.rightTeamIcon,
                        GlobalDefine.squareimageOption);
            }

            // Unstarted matches swap the score area for the alarm area; INVISIBLE rather than GONE
            // keeps each area's space, so rows keep the same layout.
            if (match.getStatus().equals(MatchSectionedAdapter.MATCH_UNSTART)) {
                holder.alarmLayout.setVisibility(View.VISIBLE);
                holder.scoreLayout.setVisibility(View.INVISIBLE);
                holder.alarmTime.setText(match.getTime() + "开赛");
                // The initial toggle state comes from the stored reminders, keyed by match_id.
                if (MatchRemindDBTask.isRemind(match.getMatch_id())) {
                    holder.alarmIcon.setCompoundDrawables(alarmSetIcon, null, null, null);
                    holder.alarmIcon.setText("已设置");
                } else {
                    holder.alarmIcon.setCompoundDrawables(alarmIcon, null, null, null);
                    holder.alarmIcon.setText("提醒我");
                }
                // A new listener is attached on every bind and replaces the one from the view's
                // previous match; it captures this row's match, holder and teams.
                holder.alarmIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rechecks the stored state at click time instead of trusting the label,
                        // so repeated taps alternate between cancel and set.
                        if (MatchRemindDBTask.isRemind(match.getMatch_id())) {
                            AlarmManagerUtils.cancelRemind(match.getMatch_id());
                            holder.alarmIcon.setCompoundDrawables(alarmIcon, null, null, null);
                            holder.alarmIcon.setText("提醒我");
                        } else {

                            // The set-state icon and label are applied first; the expiry check
                            // below then decides between showing a toast and scheduling the alarm.
                            holder.alarmIcon.setCompoundDrawables(alarmSetIcon, null, null, null);
                            holder.alarmIcon.setText("已设置");

                            if (AlarmManagerUtils.isExpired(match.getTimestamp())) {
                                ToastUtil.showToastLong(mContext, mContext.getResources().getString(R.string.remind_expired));
                            } else {

                                // The message is a fixed prefix, then the two team names joined by
                                // " VS " when both exist, then a fixed suffix; it is passed to
                                // setMatchRemind with the timestamp and match_id.
                                StringBuilder builder = new StringBuilder();
                                builder.append("掌游宝赛事提醒您：");
                                if (teams != null && teams.size() > 1) {
                                    builder.append(teams.get(0).getName() + " VS " + teams.get(1).getName());
                                }
                                builder.append("将于十分钟后开始");
                                AlarmManagerUtils.setMatchRemind(match.getTimestamp(), match.getMatch_id(), builder.toString());
                            }
                        }

                    }
                });
            } else {
                // Started or finished matches show scores and a status label with its matching
                // icon.
                holder.alarmLayout.setVisibility(View.INVISIBLE);
                holder.scoreLayout.setVisibility(View.VISIBLE);
                if (match.getStatus().equals(MatchSectionedAdapter.MATCH_PLAYING)) {
                    holder.status.setText("进行中");
                    holder.status.setCompoundDrawables(recordingIcon, null, null, null);
                } else if (match.getStatus().equals(MatchSectionedAdapter.MATCH_END)) {
                    holder.status.setText("已结束");
                    holder.status.setCompoundDrawables(recordIcon, null, null, null);
                } else if (match.getStatus().equals(MatchSectionedAdapter.MATCH_JIJING)) {
                    // The MATCH_JIJING status clears both the text and the icon.
                    holder.status.setText("");
                    holder.status.setCompoundDrawables(null, null, null, null);
                }
            }

            // The divider separates runs of different competitions
            if (matchScheduleListModels.get(section).getMatch().size() > position + 1) {
                // Looks at the next row in the same section; for example, comp ids A, A, B hide
                // the divider under row 0, show it under row 1, and hide it under row 2, the
                // section's last row.
                MatchScheduleListBean.MatchScheduleListItemBean.Matchbean next_match = matchScheduleListModels.get(section).getMatch().get(position + 1);
                if (next_match.getCompetitions().getComp_id().equals(match.getCompetitions().getComp_id())) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while binding, such as a null competition or status, yields an empty
            // untagged View so the list keeps rendering.
            result = new View(mContext);
        }

        return result;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        View result;
        try {
            MatchScheduleListBean.MatchScheduleListItemBean item = matchScheduleListModels.get(section);
            LinearLayout layout = null;
            // Any LinearLayout passed in is treated as a previous header and reused; null or any
            // other view type causes a new inflation.
            if (!(convertView instanceof LinearLayout)) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflator.inflate(R.layout.match_schedule_header_item, parent, false);
            } else {
                layout = (LinearLayout) convertView;
            }

            ((TextView) layout.findViewById(R.id.title)).setText(item.getTitle());
            result = layout;
        } catch (Exception e) {
            // A missing section or title view gives an empty View, as in getItemView, without
            // printing the exception.
            result = new View(mContext);
        }

        return result;
    }

    /**
     * Maps a score string to one of four digit drawables: "2" gives match_2, while "7" hits the
     * default case and "x" or null throws into the catch, both leaving match_0.
     */
    public static int getMatchScoreId(String score) {
        int resId = R.drawable.match_0;
        try {
            switch (Integer.valueOf(score)) {
                case 0:
                    resId = R.drawable.match_0;
                    break;
                case 1:
                    resId = R.drawable.match_1;
                    break;
                case 2:
                    resId = R.drawable.match_2;
                    break;
                case 3:
                    resId = R.drawable.match_3;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            resId = R.drawable.match_0;
        }

        return resId;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips findViewById;
     * getItemView checks for this type before reusing a view.
     */
    private static class SectionItemViewHolder {
        TextView name;
        RelativeLayout scoreLayout;
        ImageView leftScore;
        ImageView rightScore;
        TextView status;
        LinearLayout alarmLayout;
        TextView alarmTime;
        TextView alarmIcon;
        TextView leftTeamName;
        TextView rightTeamName;
        ImageView leftTeamIcon;
        ImageView rightTeamIcon;
        TextView commentCount;
        View divider;
    }
}
