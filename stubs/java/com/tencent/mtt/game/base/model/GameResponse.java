/* Stand-in for the H5 game SDK game description answer as the player controller reads it (Tencent, not served). */
package com.tencent.mtt.game.base.model;

import java.util.ArrayList;

public class GameResponse {
    /* The game and its engine. */
    public static class GameDescription {
        public String name;
        public String iconUrl;
        public String gameUrl;
        public String runUrl;
        public String ext;
        public int engineType;
        public String engineVersion;
        public int orientation;
        public int engineReady;
    }

    /* The game's resource package. */
    public static class GameResource {
        public String url;
        public String sha1;
        public int version;
        public int clearExisting;
    }

    /* Loading tips with their time stamp. */
    public static class GameTips {
        public ArrayList tips;
        public long timestamp;
    }

    public GameDescription description;
    public GameResource resource;
    public ArrayList resourceList;
    public GameTips splashTips;
    public ArrayList tips;
}
