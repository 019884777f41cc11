/*
 * Answers whether an API method name belongs to a fixed set of competition.* and dynamic.* names
 * kept in a static list. init copies the names built by getGameApiList into that list. Until init
 * runs, isGameApi finds nothing and returns false for every name.
 */
package com.evvenix;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GameConfiguration {
    private static List<String> sList = null;

    public synchronized static boolean isGameApi(String api) {
        if (sList == null) {
            sList = new ArrayList<>();
        }
        // Null or empty names are rejected before the lookup, so they never match.
        if (TextUtils.isEmpty(api)) {
            return false;
        }
        return sList.contains(api);
    }

    public static void init() {
        if (sList == null) {
            sList = new ArrayList<>();
        }
        // Each call appends the full set again; repeated entries leave contains results unchanged.
        sList.addAll(GameConfiguration.getGameApiList());
    }

    /**
     * Builds a new list on every call, so callers may modify the result without affecting the
     * shared list.
     */
    public static List<String> getGameApiList() {
        List<String> list = new ArrayList<>();
        list.add("competition.newcomments");
        list.add("competition.hotcomments");
        list.add("competition.getmatchteam");
        list.add("competition.supportmatchteam");
        list.add("competition.comment");
        list.add("competition.commentcount");
        list.add("competition.add");
        list.add("competition.liveinfo");
        list.add("competition.supersubjectlist");
        list.add("competition.gettopicbyid");
        list.add("competition.complist");
        list.add("competition.teamlist");
        list.add("competition.playerlist");
        list.add("competition.matchlist");
        list.add("competition.setmatchnotice");
        list.add("competition.getcompschedulecontent");
        list.add("competition.phasematchlist");
        list.add("competition.match");
        list.add("competition.matchresult");
        list.add("competition.matchnews");

        list.add("dynamic.getchildrencommentslist");
        list.add("dynamic.deletecomment");
        list.add("dynamic.getcommentslist");
        list.add("dynamic.getbyid");
        list.add("dynamic.add");
        list.add("dynamic.commentadd");
        list.add("dynamic.getcurrentlist");
        list.add("dynamic.getsquarehotlist");
        return list;
    }
}
