/*
 * Robolectric tests for the guessing screens, each driving a real view or activity and then
 * checking both what it shows and the back-end calls the inherited recorder caught. Article bets
 * go through BetInputView and GuessBetInputView; the list, record and ranking screens are opened
 * through the guess helper's page routing and built from the intent it started. Waits pump until a
 * recorded call count or a shown text is reached, since the stub answers asynchronously. The
 * reward ladder test checks GuessDataAdapter's state for each level and the views NextState lays
 * out.
 */
package com.evvenix.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.guess.bean.GuessRewardMapBean;
import com.evvenix.module.guess.bean.NewsBetInfoBean;
import com.evvenix.module.guess.ui.activity.GuessListActivity;
import com.evvenix.module.guess.ui.activity.GuessRankSingleActivity;
import com.evvenix.module.guess.ui.activity.GuessRankTotalActivity;
import com.evvenix.module.guess.ui.activity.GuessRecordActivity;
import com.evvenix.module.guess.ui.activity.RewardsRankActivity;
import com.evvenix.module.guess.ui.tactics.guess.GuessContextHandler;
import com.evvenix.module.guess.ui.tactics.guess.GuessDataAdapter;
import com.evvenix.module.guess.ui.tactics.guess.NextState;
import com.evvenix.module.guess.ui.widget.BetInputView;
import com.evvenix.module.guess.ui.widget.GuessBetInputView;
import com.evvenix.module.guess.ui.widget.RewardLayout;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.wallet.RecordedWalletTest;
import com.evvenix.wallet.WalletTestSupport;
import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Guessing: betting inside an article (62), the guess list and its payment popup (63), a bet
 * record (65), the leaderboards (66), the prize-money ranking (67) and the reward ladder (69),
 * against the back-end stand-in's bet service.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessTest extends RecordedWalletTest {
    /**
     * A fixed 480 by 800 measure and layout make a RecyclerView bind its rows, so getChildAt can
     * reach them.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The option the article's page hands over when the user taps it (as ContentDetailActivityNews parses it). */
    private static final String ARTICLE_OPTION = "{\"id\":\"601\",\"guessId\":\"501\",\"name\":\"RNG\",\"rate\":\"1.8\","
            + "\"bet_score\":\"0\",\"bet_count\":\"12\",\"usable_score\":\"500\",\"status\":\"1\",\"bet_status\":\"1\"}";

    /**
     * Signs in, places a 200 bet from the article panel, and checks the request, the message
     * handed to the page, the hidden panel and the toast.
     */
    @Test
    public void aBetPlacedInsideAnArticleIsReportedToThePage() {
        WalletTestSupport.signIn("1001", "13800000000");
        AppCompatActivity article = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final BetInputView panel = new BetInputView(article);
        article.setContentView(panel);
        // A one-slot array lets the anonymous listener hand its result out to the test.
        final String[] reported = new String[1];
        panel.setGuessBetListener(new BetInputView.GuessBetListener() {
            @Override
            public void betResult(String result) {
                reported[0] = result;
            }
        });
        // The option's bet_count of 12 and usable_score of 500 fill the participant and balance
        // labels.
        panel.setBetInfoBean(JSON.parseObject(ARTICLE_OPTION, NewsBetInfoBean.class));
        assertEquals("已有12人投注", ((TextView) panel.findViewById(R.id.bet_person_num)).getText().toString());
        assertEquals("500掌豆", ((TextView) panel.findViewById(R.id.socre_total)).getText().toString());

        ((EditText) panel.findViewById(R.id.bet_score_edittext)).setText("200");
        panel.findViewById(R.id.bet_confirm).performClick();
        // The bet is sent asynchronously; the listener is called only after the stub answers.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported[0] != null;
            }
        });
        // The request takes the guess id from guessId (501), the option from id (601), and the
        // typed amount (200) as the score.
        Map<String, String> bet = mRecorder.last("bet.submitbet");
        assertEquals("501", bet.get("params[betInfoId]"));
        assertEquals("601", bet.get("params[betOptionId]"));
        assertEquals("200", bet.get("params[betScore]"));
        // The page receives a JSON message of type guess_bet describing the option, whether it is
        // bet on, and the amount.
        com.alibaba.fastjson.JSONObject message = JSON.parseObject(reported[0]);
        assertEquals("guess_bet", message.getString("dataType"));
        assertEquals("601", message.getJSONObject("dataInfo").getString("id"));
        assertEquals("1", message.getJSONObject("dataInfo").getString("is_bet"));
        assertEquals("200", message.getJSONObject("dataInfo").getString("num"));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("投注成功，你还可以继续投注", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks that invalid amounts and an empty balance are refused locally and that no request is
     * ever sent.
     */
    @Test
    public void anArticleBetNeedsAPositiveAmount() {
        AppCompatActivity article = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BetInputView panel = new BetInputView(article);
        article.setContentView(panel);
        // Starts as "none" rather than null, so the null after cancel proves the listener was
        // called.
        final String[] reported = {"none"};
        panel.setGuessBetListener(new BetInputView.GuessBetListener() {
            @Override
            public void betResult(String result) {
                reported[0] = result;
            }
        });
        NewsBetInfoBean option = JSON.parseObject(ARTICLE_OPTION, NewsBetInfoBean.class);
        // A balance of 0 makes bet-all fail as well as the typed amounts.
        option.setUsable_score("0");
        panel.setBetInfoBean(option);
        // Empty, zero, negative and non-numeric input each give the same toast before any request.
        for (String amount : new String[]{"", "0", "-5", "abc"}) {
            ((EditText) panel.findViewById(R.id.bet_score_edittext)).setText(amount);
            panel.findViewById(R.id.bet_confirm).performClick();
            assertEquals("请输入有效掌豆", ShadowToast.getTextOfLatestToast());
        }
        panel.findViewById(R.id.bet_all).performClick();
        assertEquals("无可用掌豆", ShadowToast.getTextOfLatestToast());
        // Settling first means any request the clicks had queued would now be counted.
        SnsTestSupport.settle();
        assertEquals(0, mRecorder.count("bet.submitbet"));
        // cancel tells the page with nothing to report
        panel.findViewById(R.id.bet_cancel).performClick();
        // Cancel reports null to the page.
        assertNull(reported[0]);
    }

    /**
     * In the popup, bet-all asks for confirmation in a dialog fragment; confirming fills in the
     * option's usable_score of 500.
     */
    @Test
    public void betAllInTheArticlePopupFillsInTheBalance() {
        AppCompatActivity article = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GuessBetInputView popup = new GuessBetInputView(article);
        popup.setDataInfo(ARTICLE_OPTION);
        popup.getContentView().findViewById(R.id.bet_all).performClick();
        // The dialog fragment is added by a posted transaction, so the looper must run before it
        // can be found by its tag.
        ShadowLooper.idleMainLooper();
        android.support.v4.app.DialogFragment confirm = (android.support.v4.app.DialogFragment)
                article.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        ((android.support.v7.app.AlertDialog) confirm.getDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's effect is posted too; idling lets the amount land in the edit
        // text.
        ShadowLooper.idleMainLooper();
        assertEquals("500", ((EditText) popup.getContentView().findViewById(R.id.bet_score_edittext)).getText().toString());
    }

    /**
     * Opens the list the way the app does: page 6 through the helper, whose started intent builds
     * the activity; returns after the first list request has been answered and settled.
     */
    private GuessListActivity openGuessList() {
        Activity host = WalletTestSupport.host();
        AppEngine.getInstance().getGuessHelper().gotoExternalPage(host, 6, null);
        Intent intent = WalletTestSupport.started(host, GuessListActivity.class);
        final GuessListActivity list = Robolectric.buildActivity(GuessListActivity.class, intent).setup().get();
        waitForCount("bet.guesslist", 1);
        SnsTestSupport.settle();
        return list;
    }

    /**
     * Depth-first search that returns the first RecyclerView under root, or null when there is
     * none.
     */
    private static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = recycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The option button of the first guess (row 1, under its group's row). */
    private static View firstOption(GuessListActivity list) {
        // The stub's list gives three rows, and row 0 is the group heading. getView(0, null, ...)
        // builds a fresh view for the first option, whose bet button carries the click handler.
        RecyclerView rows = recycler(list.getWindow().getDecorView());
        assertEquals(3, rows.getAdapter().getItemCount());
        layOut(rows);
        GridView options = (GridView) rows.getChildAt(1).findViewById(R.id.bet_list);
        return options.getAdapter().getView(0, null, options).findViewById(R.id.bet_btn);
    }

    /**
     * Signs in, opens the list, taps the first option and pays with the first preset amount in the
     * popup.
     */
    @Test
    public void aGuessFromTheListIsPaidInThePopup() {
        WalletTestSupport.signIn("1001", "13800000000");
        GuessListActivity list = openGuessList();
        Map<String, String> asked = mRecorder.last("bet.guesslist");
        // The first load asks with sort 0.
        assertEquals("0", asked.get("params[sort]"));
        RecyclerView rows = recycler(list.getWindow().getDecorView());
        layOut(rows);
        assertEquals("RNG VS EDG", ((TextView) rows.getChildAt(0).findViewById(R.id.guesses_name)).getText().toString());
        assertEquals("谁能获胜", ((TextView) rows.getChildAt(1).findViewById(R.id.guess_name)).getText().toString());
        assertEquals("128人参与", ((TextView) rows.getChildAt(1).findViewById(R.id.join_count)).getText().toString());

        firstOption(list).performClick();
        // The tap shows the payment popup, which the shadow application records as its latest
        // popup window.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final View pay = popup.getContentView();
        // The balance label is filled only after the popup's own request is answered.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当前金币: 100".equals(((TextView) pay.findViewById(R.id.current_gold)).getText().toString());
            }
        });
        assertEquals("RNG  赔率1.8", ((TextView) pay.findViewById(R.id.bet_name)).getText().toString());
        // The first preset reads "1W" and posts a score of 10000.
        assertEquals("1W", ((TextView) pay.findViewById(R.id.bet_count_one)).getText().toString());
        pay.findViewById(R.id.bet_count_one).performClick();
        pay.findViewById(R.id.pop_pay_action_btn).performClick();
        waitForCount("bet.submitbet", 1);
        Map<String, String> bet = mRecorder.last("bet.submitbet");
        assertEquals("501", bet.get("params[betInfoId]"));
        assertEquals("601", bet.get("params[betOptionId]"));
        assertEquals("10000", bet.get("params[betScore]"));
        // The bet type is 0 and the rate is copied from the option (1.8); the currency type is
        // sent as "a".
        assertEquals("0", bet.get("params[betType]"));
        assertEquals("1.8", bet.get("params[rate]"));
        assertEquals("a", bet.get("params[currency_type]"));
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "投注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Signed out, tapping an option starts the sign-in screen instead of showing the payment
     * popup.
     */
    @Test
    public void aSignedOutUserIsSentToSignInInsteadOfBetting() {
        GuessListActivity list = openGuessList();
        firstOption(list).performClick();
        assertEquals(WalletTestSupport.SIGN_IN.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Page 2 opens a bet record from its id (701) and the record JSON in the bundle; the detail
     * request carries the id.
     */
    @Test
    public void aBetRecordShowsTheResultAndLeadsToTheRanking() {
        WalletTestSupport.signIn("1001", "13800000000");
        Activity host = WalletTestSupport.host();
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", "701");
        bundle.putString("extra_bet_record", "{\"title\":\"RNG VS EDG\",\"relate_type\":\"0\",\"relate_id\":\"88\","
                + "\"bet_option\":[{\"name\":\"RNG\",\"rate\":\"1.8\",\"bet_score\":\"200\",\"create_time\":\"1700000000\"}]}");
        AppEngine.getInstance().getGuessHelper().gotoPage(host, 2, bundle);
        Intent intent = WalletTestSupport.started(host, GuessRecordActivity.class);
        final GuessRecordActivity record = Robolectric.buildActivity(GuessRecordActivity.class, intent).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "我猜中啦！".equals(((TextView) record.findViewById(R.id.result_title)).getText().toString());
            }
        });
        assertEquals("701", mRecorder.last("bet.betrecorddetail").get("params[betRecordId]"));
        // 360 is the 200 staked times the 1.8 rate.
        assertEquals("360", ((TextView) record.findViewById(R.id.result_status_content)).getText().toString());
        assertEquals("RNG", ((TextView) record.findViewById(R.id.win_name)).getText().toString());
        assertEquals("200", ((TextView) record.findViewById(R.id.bet_score)).getText().toString());
        TextView goRank = (TextView) record.findViewById(R.id.go_rank);
        assertEquals("查看本场收益排行", goRank.getText().toString());
        // The ranking link opens the single-guess board with rank_type 3.
        goRank.performClick();
        Intent rank = shadowOf(record).getNextStartedActivity();
        assertEquals(GuessRankSingleActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(3, rank.getIntExtra("rank_type", -1));
    }

    /**
     * Page 4 opens the overall boards, which make one profit request and one streak request, the
     * first asking for page "0".
     */
    @Test
    public void theLeaderboardsListTheBestGuessers() {
        Activity host = WalletTestSupport.host();
        AppEngine.getInstance().getGuessHelper().gotoPage(host, 4, null);
        Intent intent = WalletTestSupport.started(host, GuessRankTotalActivity.class);
        final GuessRankTotalActivity total = Robolectric.buildActivity(GuessRankTotalActivity.class, intent).setup().get();
        waitForCount("bet.rank4score", 1);
        waitForCount("bet.rank4win", 1);
        assertEquals("0", mRecorder.last("bet.rank4score").get("params[page]"));
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.shows(total, "预言帝") && WalletTestSupport.shows(total, "980000");
            }
        });
        assertEquals("盈利榜", ((TextView) total.findViewById(R.id.rank_tab_left)).getText().toString());
        assertEquals("连胜榜", ((TextView) total.findViewById(R.id.rank_tab_right)).getText().toString());

        // one guess's boards: by stake for the guess the bet page hands over
        Bundle bundle = new Bundle();
        // rank_type 2 opens the single-guess boards by stake for guess 501 on the pager's first
        // page.
        bundle.putInt("rank_type", 2);
        bundle.putString("extra_bet_info", "{\"id\":\"501\",\"options\":[{\"id\":\"601\",\"name\":\"RNG\"}]}");
        Intent single = new Intent(RuntimeEnvironment.getApplication(), GuessRankSingleActivity.class).putExtras(bundle);
        GuessRankSingleActivity stake = Robolectric.buildActivity(GuessRankSingleActivity.class, single).setup().get();
        waitForCount("bet.rank4betscore", 1);
        assertEquals("501", mRecorder.last("bet.rank4betscore").get("params[id]"));
        assertEquals(0, ((ViewPager) stake.findViewById(R.id.view_pager)).getCurrentItem());
        final GuessRankSingleActivity page = stake;
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.shows(page, "投注金币");
            }
        });
        assertTrue(WalletTestSupport.shows(stake, "投注金币"));
    }

    /**
     * The prize-money ranking needs no routing; the check only needs at least one ranking request,
     * and more may follow.
     */
    @Test
    public void thePrizeMoneyRankingShowsThePeriodAndItsRanks() {
        WalletTestSupport.signIn("1001", "13800000000");
        final RewardsRankActivity rank = Robolectric.buildActivity(RewardsRankActivity.class).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.shows(rank, "预言帝");
            }
        });
        assertTrue(WalletTestSupport.shows(rank, "980000"));
        assertTrue(mRecorder.count("bet.rewardranklist") > 0);
    }

    /**
     * Builds the ladder for four levels and moves level_num to check the state for each level.
     */
    @Test
    public void theRewardLadderFollowsTheUsersLevel() {
        GuessRewardMapBean map = JSON.parseObject("{\"level_total\":\"4\",\"level_num\":\"0\",\"next_target\":\"进入前10名\","
                + "\"current\":{\"reward\":\"1Q币\"},\"next\":{\"reward\":\"5Q币\"},\"destination\":{\"reward\":\"50Q币\"}}",
                GuessRewardMapBean.class);
        GuessDataAdapter ladder = new GuessDataAdapter(map);
        // Four levels give five entries.
        assertEquals(5, ladder.getCount());
        // Levels 0, 2, 3 and 4 give START, NEXT, NO_WIN and WIN.
        assertEquals(GuessDataAdapter.State.START, ladder.getState());
        map.setLevel_num("2");
        assertEquals(GuessDataAdapter.State.NEXT, ladder.getState());
        map.setLevel_num("3");
        assertEquals(GuessDataAdapter.State.NO_WIN, ladder.getState());
        map.setLevel_num("4");
        assertEquals(GuessDataAdapter.State.WIN, ladder.getState());
        assertEquals("5Q币", ladder.getNextReward());
        assertEquals("50Q币", ladder.getHighestReward());

        // the "next" state lays the ladder out: start, blanks, current reward, next target, blanks, highest
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RewardLayout view = new RewardLayout(activity);
        activity.setContentView(view);
        // NextState fills the RewardLayout with this data when the handler changes to it.
        NextState next = new NextState(view);
        next.setData(2, "10", "1Q币", "5Q币", "50Q币", null);
        new GuessContextHandler(activity, next, 6).changeState();
        // Seven children, including the current reward and highest reward labels and the next
        // target.
        assertEquals(7, view.getChildCount());
        assertTrue(WalletTestSupport.shows(view, "1Q币\n当前奖励"));
        assertTrue(WalletTestSupport.shows(view, "50Q币\n最高奖励"));
        assertTrue(WalletTestSupport.shows(view, "进入前10名"));
    }
}
