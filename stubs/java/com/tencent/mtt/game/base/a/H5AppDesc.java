/* Stand-in for the H5 game SDK H5 app description (Tencent, not served). */
package com.tencent.mtt.game.base.a;

import java.util.ArrayList;

public class H5AppDesc extends com.tencent.mtt.game.base.model.GameResponse {
    /* The app. */
    public static class AppInfo {
        public String appId;
        public String appName;
        public String version;
        public String developer;
        public String description;
        public String url;
        public String cusUrl;
        public String category;
        public long flags;
    }

    /* The app's run config. */
    public static class Config {
        public int enabled;
        public int mode;
        public int level;
        public String extra;
    }

    /* Further URLs of the app. */
    public static class UrlList {
        public ArrayList<String> urls;
        public int flag;
    }

    public AppInfo appInfo;
    public Config config;
    public UrlList urlList;
    public ArrayList<String> tags;
    public ArrayList<ConfigItem> menuItems;
}
