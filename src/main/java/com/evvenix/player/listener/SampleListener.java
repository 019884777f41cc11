package com.evvenix.player.listener;

/**
 * What a video view tells its page (each with the play URL and the setUp objects): taps on
 * start, pause, resume and the seek bar (inline or full screen), prepared, completed, errors,
 * gestures, the controls shown or hidden, a switch to the mobile network and the user's choice
 * to go on there, and a request to parse the source again. Every callback does nothing here;
 * pages override what they need.
 */
public class SampleListener {

    /**
     * objects are those passed to setUp. StandardVideoPlayer shows the first one as the title.
     */
    public void onPrepared(String url, Object... objects) {
    }

    public void onClickStartIcon(String url, Object... objects) {
    }

    public void onClickStartError(String url, Object... objects) {
    }

    public void onClickStop(String url, Object... objects) {
    }

    public void onClickStopFullscreen(String url, Object... objects) {
    }

    public void onClickResume(String url, Object... objects) {
    }

    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    public void onClickSeekbar(String url, Object... objects) {
    }

    public void onClickSeekbarFullscreen(String url, Object... objects) {
    }

    public void onProgressChanged(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }

    /** objects are the player's error "what" and "extra". */
    public void onPlayError(String url, Object... objects) {
    }

    public void onTouchScreenSeekPosition(String url, Object... objects) {
    }

    public void onTouchScreenSeekVolume(String url, Object... objects) {
    }

    public void onTouchScreenSeekLight(String url, Object... objects) {
    }

    /**
     * Sent when a tap on the picture shows the bars. Never sent while the screen is locked.
     */
    public void showControlView() {
    }

    public void dismissControlView() {
    }

    public void showNetworkChange() {
    }

    public void onClickMobilePlayContinue() {
    }

    public void onVideoParseError() {
    }
}
