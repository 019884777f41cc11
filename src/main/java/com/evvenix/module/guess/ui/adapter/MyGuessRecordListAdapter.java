/*
 * Lists a user's bet records grouped by game or topic. Each group row shows the group name and an
 * icon, then rebuilds a vertical container with one inflated child per bet record. Each child
 * shows the bet option, odds, stake and bet time, plus a result area chosen from the record's
 * result status code. Won bets make the status area clickable, opening a dialog that splits the
 * payout into stake and profit. getGold shortens large coin amounts for both the result area and
 * the dialog.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.dialogs.AnzoUiDialog7Fragment;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessRecordListBean.RecoredDetailBean;
import com.evvenix.module.guess.bean.GuessRecordListBean.RecoredDetailBean.RecordListBean;
import com.evvenix.module.guess.util.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MyGuessRecordListAdapter extends BaseAdapter {

    private List<RecoredDetailBean> mBetRecordBeanList;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Holds only the group header views; per-record children are not cached and are inflated anew
     * on each getView call.
     */
    static class ViewHolder {
        private TextView guessesName;
        private ImageView guessesIcon;
        private LinearLayout guessesLayout;
    }

    public MyGuessRecordListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and refreshes; a null list gives a count of zero.
     */
    public void setBetRecordList(List<RecoredDetailBean> records) {
        mBetRecordBeanList = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBetRecordBeanList != null ? mBetRecordBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mBetRecordBeanList != null && position < mBetRecordBeanList.size()) {
            return mBetRecordBeanList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.guess_list_item, null);
            vh.guessesName = (TextView) convertView.findViewById(R.id.guesses_name);
            vh.guessesIcon = (ImageView) convertView.findViewById(R.id.guesses_icon);
            vh.guessesLayout = (LinearLayout) convertView.findViewById(R.id.guesses_view);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Unlike getItem, this indexes the list directly without a bounds or null check.
        final RecoredDetailBean recoredDetailBean = mBetRecordBeanList.get(position);
        vh.guessesName.setText(recoredDetailBean.getName());
        // Relate type 0 shows the game icon; any other value shows the topic icon.
        if (recoredDetailBean.getRelate_type() == 0) {
            vh.guessesIcon.setImageResource(R.drawable.icon_game);
        } else {
            vh.guessesIcon.setImageResource(R.drawable.icon_topic);
        }
        // A recycled row still holds the previous group's record children, so they are cleared
        // before the new ones are added.
        vh.guessesLayout.removeAllViews();
        for (final RecordListBean recordListBean : recoredDetailBean.getRecord_list()) {
            View child = mInflater.inflate(R.layout.listview_bet_record_item, null);
            TextView guessName = (TextView) child.findViewById(R.id.guess_name);
            RelativeLayout resultStatusLayout = (RelativeLayout) child.findViewById(R.id.result_status);
            ImageView betResultBgImg = (ImageView) child.findViewById(R.id.bet_result_bg_img);
            TextView resultStatusTitle = (TextView) child.findViewById(R.id.result_status_title);
            TextView resultStatusContent = (TextView) child.findViewById(R.id.result_status_content);
            RelativeLayout statusLayout = (RelativeLayout) child.findViewById(R.id.status_layout);
            TextView resultStatus1 = (TextView) child.findViewById(R.id.result_status_1);
            TextView betTeam = (TextView) child.findViewById(R.id.bet_team);
            TextView betRate = (TextView) child.findViewById(R.id.bet_rate);
            TextView betScore = (TextView) child.findViewById(R.id.bet_score);
            TextView betTime = (TextView) child.findViewById(R.id.bet_time);
            ImageView winExplain = (ImageView) child.findViewById(R.id.win_explain);
            guessName.setText(recordListBean.getName());
            final RecordListBean.BetOptionBean betOptionBean = recordListBean.getBet_option();
            betTeam.setText(betOptionBean.getName());
            betRate.setText(betOptionBean.getRate());
            betScore.setText(betOptionBean.getBet_score() + "");
            // The creation time is turned into a string and formatted by DateUtils with its
            // date-time pattern, after a fixed bet-time label.
            betTime.setText("投注时间: " + DateUtils.dateToString(betOptionBean.getCreate_time() + "", DateUtils.dateTimeFormat));
            // The status arrives as a string; if it cannot be parsed the value stays 0 and the
            // record is shown with the win styling.
            int result_status = 0;
            try {
                result_status = Integer.valueOf(recordListBean.getResult_status());
            } catch (Exception e) {
            }
            // Attached to every child, but statusLayout is disabled below unless the status is 0,
            // so only won bets open the dialog.
            statusLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final AnzoUiDialog7Fragment dialog7Fragment = new AnzoUiDialog7Fragment();
                    dialog7Fragment.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog7Fragment.dismiss();
                        }
                    });
                    dialog7Fragment.setTitle("赢得金币");
                    int result_score = recordListBean.getResult_score();
                    // Payout equals stake plus profit, each passed through getGold: a result score
                    // of 1500 on a stake of 1000 shows "1500=1000(本金) +500 (获利)".
                    dialog7Fragment.setContent(getGold("" + result_score) + "=" + getGold("" + betOptionBean.getBet_score()) + "(本金) +" + getGold("" + (result_score - betOptionBean.getBet_score())) + " (获利)");
                    dialog7Fragment.showStyleDialog((FragmentActivity) mContext);

                }
            });

            try {
                String result_score = "" + recordListBean.getResult_score();
                // Defaults hide the explain icon and disable clicks; only case 0 turns both back
                // on.
                winExplain.setVisibility(View.GONE);
                statusLayout.setEnabled(false);
                // Statuses 2 and 3 hide the result block and show only the single status label; 4
                // reuses the win background with fixed text; any other code leaves the inflated
                // layout's defaults.
                switch (result_status) {
                    case 0://赢
                        resultStatusLayout.setVisibility(View.VISIBLE);
                        betResultBgImg.setBackgroundResource(R.drawable.bg_bet_win);
                        resultStatusTitle.setText("赢");
                        // result_score is built by concatenating an int, so it is never empty
                        // here; getGold shortens it, e.g. 250000 becomes "25.00W".
                        resultStatusContent.setText(TextUtils.isEmpty(result_score) ? "" : getGold(result_score));
                        resultStatus1.setVisibility(View.GONE);
                        winExplain.setVisibility(View.VISIBLE);
                        statusLayout.setEnabled(true);
                        break;
                    case 1://输
                        resultStatusLayout.setVisibility(View.VISIBLE);
                        betResultBgImg.setBackgroundResource(R.drawable.bg_bet_lose);
                        resultStatusTitle.setText("赔");
                        resultStatusContent.setText(TextUtils.isEmpty(result_score) ? "" : getGold(result_score));
                        resultStatus1.setVisibility(View.GONE);
                        break;
                    case 2://投注中
                        resultStatusLayout.setVisibility(View.GONE);
                        resultStatus1.setVisibility(View.VISIBLE);
                        resultStatus1.setText("投注中");
                        resultStatus1.setBackgroundResource(R.drawable.bg_bet_wait);
                        break;
                    case 3://开奖中
                        resultStatusLayout.setVisibility(View.GONE);
                        resultStatus1.setVisibility(View.VISIBLE);
                        resultStatus1.setText("开奖中");
                        resultStatus1.setBackgroundResource(R.drawable.bg_bet_draw);
                        break;
                    case 4://无收益
                        resultStatusLayout.setVisibility(View.VISIBLE);
                        betResultBgImg.setBackgroundResource(R.drawable.bg_bet_win);
                        resultStatusTitle.setText("赢");
                        resultStatusContent.setText("无收益");
                        resultStatus1.setVisibility(View.GONE);
                        break;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 20 here is in pixels, not dp, and spaces each record below the one before
                // it.
                params.setMargins(0, 20, 0, 0);
                child.setLayoutParams(params);
                // The child is added only if nothing above threw; on an exception the result texts
                // are cleared and this record is not added to the container.
                vh.guessesLayout.addView(child);
            } catch (Exception e) {
                resultStatusTitle.setText("");
                resultStatusContent.setText("");
                resultStatusLayout.setBackgroundDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Amounts below 100000, negatives included, are returned as plain digits; larger ones are
     * divided by 10000 and given two decimals plus "W", e.g. 123456 gives "12.35W". Input that
     * does not parse as a long returns an empty string.
     */
    public String getGold(String score) {
        String gold = "";
        try {
            long sc = Long.parseLong(score);
            if (sc < 100000) {
                gold = String.valueOf(sc);
            } else {
                DecimalFormat dFormat = new DecimalFormat(".00");
                double m = sc / 10000F;
                String user_gold = dFormat.format(m);
                gold = user_gold + "W";
            }
        } catch (Exception e) {
        }
        return gold;

    }

}
