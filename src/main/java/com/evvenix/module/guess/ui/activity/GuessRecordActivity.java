package com.evvenix.module.guess.ui.activity;

/**
 * A bet record (guess slot G.in2, extras "extra_bet_record", "extra_id"): the option bet on, the
 * stake, the guess's result and what the bet won.
 */
public class GuessRecordActivity extends NewsGuessRecordActivity {
}
