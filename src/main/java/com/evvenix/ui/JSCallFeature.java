package com.evvenix.ui;

/**
 * What a web page shown in the app may ask of it.
 */
public class JSCallFeature {
    /**
     * mJsCallFeatureType defaults to TYPE_NORMAL; only TYPE_WEB_PLAY allows openTencentGame.
     */
    public enum FeatureType {
        /**
         * An ordinary page.
         */
        TYPE_NORMAL,
        /**
         * A game page played in the web view.
         */
        TYPE_WEB_PLAY
    }
}
