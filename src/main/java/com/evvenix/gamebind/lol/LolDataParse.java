/*
 * Maps server ids to display names, loading a bundled JSON array from guide/serverlist.json into a
 * static map on the first lookup. If the file text is null or empty the map stays null, so
 * getServerNameById returns null and retries the load on the next call.
 */
package com.evvenix.gamebind.lol;

import android.content.Context;

import com.evvenix.support.component.util.FileUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LolDataParse {
    private static HashMap<String, String> serverAreaMaps;

    private static void initServerAreaMaps(Context context) {
        String serverInfo = FileUtils.getTextFromLocal(context, "guide/serverlist.json");
        if (serverInfo != null && !serverInfo.isEmpty()) {
            try {
                // The map exists before parsing, so an element lacking a string id or fn throws,
                // and the map keeps only the entries read before that element.
                serverAreaMaps = new HashMap<String, String>();
                JSONArray jsonArray = new JSONArray(serverInfo);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    serverAreaMaps.put(jsonObject.getString("id"), jsonObject.getString("fn"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getServerNameById(Context context, String id) {
        if (serverAreaMaps == null) {
            initServerAreaMaps(context);
        }
        // the server list may be missing or empty
        if (serverAreaMaps == null) {
            return null;
        }
        return serverAreaMaps.get(id);
    }

}
