package com.evvenix.support.component.html;

/**
 * Told when the user taps a link of text made by {@link Html}.
 */
public interface HrefClickListener {
    /**
     * url is the link's href as android.text.Html read it.
     */
    void onHrefClick(String url);
}
