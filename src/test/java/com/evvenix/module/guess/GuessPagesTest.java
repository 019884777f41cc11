/*
 * Checks the guess screens from the outside. Each test opens a page through AppEngine's guess or
 * topic helper from a host activity. It picks up the started intent with WalletTestSupport.started
 * and builds the activity from it. It then polls with WalletTestSupport.waitFor until the
 * asynchronous answers have filled the views. Request parameters come from mRecorder, inherited
 * from RecordedWalletTest. first() and last() return the parameters of a method's first or last
 * recorded request as a map keyed like "params[name]". signedIn runs before each test, so every
 * page is opened by a signed-in user.
 */
package com.evvenix.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.base.AppEngine;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.module.guess.ui.activity.GuessWebViewActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.guess.ui.fragment.MyGuessFragment;
import com.evvenix.wallet.RecordedWalletTest;
import com.evvenix.wallet.WalletTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Jobs 61, 64 and 68 on the real app: a match's bet page (slot G.in0 with the guess its bet entry
 * hands over: bet.betinfo, coins.info, bet.submitbet), my guesses (slot G.in1, and the guess
 * push 160's intent: bet.mybetinfo, bet.mybetrecords) and the guess web page (slot T.ex21 with
 * the Me tab's guess row bundle).
 */
@RunWith(RobolectricTestRunner.class)
public class GuessPagesTest extends RecordedWalletTest {
    @Before
    public void signedIn() {
        // Every test runs signed in as user "1001" with this phone number.
        WalletTestSupport.signIn("1001", "13800000000");
    }

    /** The guess as the match's bet entry (BetEntryView) hands it to the bet page. */
    private static final String MATCH_GUESS = "{\"id\":\"501\",\"title\":\"RNG VS EDG 谁能获胜\",\"content\":\"猜猜本场比赛谁会获胜\","
            + "\"bet_status\":\"1\",\"related_type\":\"0\",\"related_id\":\"88\",\"currency_type\":\"b\","
            + "\"bet_score_options\":[\"100\",\"500\",\"1000\"],"
            + "\"options\":[{\"id\":\"601\",\"name\":\"RNG\",\"rate\":\"1.8\"},{\"id\":\"602\",\"name\":\"EDG\",\"rate\":\"2.1\"}]}";

    @Test
    public void aBetOnAMatchIsSubmittedAndItsResultShown() {
        Activity match = WalletTestSupport.host();
        Bundle bundle = new Bundle();
        // The whole guess JSON goes under extra_bet_info. extra_bet_option 1 selects the option at
        // index 1 of its options array.
        bundle.putString("extra_bet_info", MATCH_GUESS);
        bundle.putInt("extra_bet_option", 1);
        // Guess page slot 0 is the bet page, as the started-activity check below confirms.
        AppEngine.getInstance().getGuessHelper().gotoPage(match, 0, bundle);
        Intent intent = WalletTestSupport.started(match, GuessBetActivity.class);
        final GuessBetActivity bet = Robolectric.buildActivity(GuessBetActivity.class, intent).setup().get();
        assertEquals("猜猜本场比赛谁会获胜", ((TextView) bet.findViewById(R.id.content_tv)).getText().toString());
        // bet_option1 shows the second entry of bet_score_options, which is "500" in
        // ["100","500","1000"].
        assertEquals("500", ((TextView) bet.findViewById(R.id.bet_option1)).getText().toString());
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The usable balance is filled in later, after a server answer, so the check polls
                // until it reads 50.
                return "50".equals(((TextView) bet.findViewById(R.id.useable_score)).getText().toString());
            }
        });
        // relatedId comes from the guess's related_id, which is "88".
        assertEquals("88", mRecorder.last("bet.betinfo").get("params[relatedId]"));

        ((EditText) bet.findViewById(R.id.bet_score_edittext)).setText("50");
        // Bets 50, the whole usable balance. After the bet succeeds, the balance reads "0".
        bet.findViewById(R.id.bet_confirm).performClick();
        final ViewAnimator panels = (ViewAnimator) bet.findViewById(R.id.view_animator);
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The animator switches to child 1 only after the submit has been answered, so
                // reaching it means the result fields are filled.
                return panels.getDisplayedChild() == 1;
            }
        });
        Map<String, String> sent = mRecorder.last("bet.submitbet");
        assertEquals("501", sent.get("params[betInfoId]"));
        // Option index 1 from the bundle resolves to the second option, whose id is "602". The
        // extra chooses an option by its position.
        assertEquals("602", sent.get("params[betOptionId]"));
        assertEquals("50", sent.get("params[betScore]"));
        assertEquals("b", sent.get("params[currency_type]"));
        assertEquals("0", ((TextView) bet.findViewById(R.id.useable_score)).getText().toString());
        // Only the start of the text is checked, so whatever follows the total may change.
        assertTrue(((TextView) bet.findViewById(R.id.bet_result_2)).getText().toString().startsWith("累计下注: 200"));
        assertEquals("您的投注金额在本场排名为：12名", ((TextView) bet.findViewById(R.id.bet_result_3)).getText().toString());
    }

    @Test
    public void myGuessesShowMyFiguresAndRecordsAndAGuessPushAsksFromItsSort() {
        Activity me = WalletTestSupport.host();
        // Guess page slot 1 opens the user's own guesses. No bundle is passed.
        AppEngine.getInstance().getGuessHelper().gotoPage(me, 1, null);
        Intent intent = WalletTestSupport.started(me, MyGuessActivity.class);
        final MyGuessActivity mine = Robolectric.buildActivity(MyGuessActivity.class, intent).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the coin figure and a record title. These come from separate
                // requests, so both must have been answered.
                return "52000".equals(((TextView) mine.findViewById(R.id.my_coin_score)).getText().toString())
                        && WalletTestSupport.shows(mine, "谁能获胜");
            }
        });
        assertEquals("猜对3次", ((TextView) mine.findViewById(R.id.win_count)).getText().toString());
        assertEquals("累计赢得金币12.80W", ((TextView) mine.findViewById(R.id.win_gold_win)).getText().toString());
        // The win-rate label holds a line break between its caption and the percentage.
        assertEquals("胜率\n67%", ((TextView) mine.findViewById(R.id.rate_text)).getText().toString());
        Map<String, String> asked = mRecorder.first("bet.mybetrecords");
        // An ordinary open asks for records without the last one included.
        assertEquals("0", asked.get("params[include_last]"));

        // the guess push (type 160) opens the page from the pushed sort, last one included
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyGuessActivity.class)
                .putExtra("GetuiReceiver", true).putExtra("includ_last", "1").putExtra("sort", "30");
        // The intent carries the push flag and the extras "includ_last" and "sort", spelled as the
        // page reads them. The activity is built but not kept.
        Robolectric.buildActivity(MyGuessActivity.class, push).setup();
        // Waits until a second records request, the one from the push-opened page, has been
        // recorded.
        waitForCount("bet.mybetrecords", 2);
        assertEquals("1", mRecorder.last("bet.mybetrecords").get("params[include_last]"));
        assertEquals("30", mRecorder.last("bet.mybetrecords").get("params[sort]"));
    }

    @Test
    public void myGuessesKeepOnePageWhenRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGuessActivity.class);
        // recreate() destroys the activity and builds it again from its saved state. Restored
        // fragments and any created again in onCreate would both show up here, so exactly one
        // MyGuessFragment is required.
        MyGuessActivity mine = Robolectric.buildActivity(MyGuessActivity.class, intent).setup().recreate().get();
        int pages = 0;
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            pages += fragment instanceof MyGuessFragment ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    @Test
    public void theGuessWebPageLoadsItsAddressUnderItsTitle() {
        Activity me = WalletTestSupport.host();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_SHOW_MENU", false);
        bundle.putBoolean("IS_LOCK_TITLE", true);
        bundle.putString("VIEWTEMPLET_PARAM_TITLE", "乐盈竞猜");
        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", "http://127.0.0.1:18800/web/guess.html");
        // External topic slot 21 opens the guess web page with these title, menu and web address
        // extras.
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(me, 21, bundle);
        Intent intent = WalletTestSupport.started(me, GuessWebViewActivity.class);
        GuessWebViewActivity page = Robolectric.buildActivity(GuessWebViewActivity.class, intent).setup().get();
        assertEquals("乐盈竞猜", page.getSupportActionBar().getTitle().toString());
        WebView web = (WebView) page.findViewById(R.id.webView);
        // Only the start of the loaded URL is compared, so anything added after the address still
        // passes.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18800/web/guess.html"));
    }
}
