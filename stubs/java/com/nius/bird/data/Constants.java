/* Stand-in for the BirdQuality network-quality probe (com.nius.bird, not served): a plain host. No probe runs and no report is sent. */
package com.nius.bird.data;

public class Constants {
    /** Where reports would go; the app sets it from its own config. */
    public static String SERVICE_ENDPOINT = "";
}
