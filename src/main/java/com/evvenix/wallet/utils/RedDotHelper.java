/*
 * Keeps two kinds of data in one private SharedPreferences file: a single "-"-joined list of names
 * under one fixed key, and per-id reward status codes under keys "reward_" plus the id.
 * setRedDotName appends a name to the list, removeRedDotName drops every matching part, and
 * getRedDotName reads the list with "" as the default. The reward methods save only the codes
 * "151" and "152", delete a single id's entry, and read it back with "" when nothing is stored.
 */
package com.evvenix.wallet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class RedDotHelper {

    private static String WALLET_RED_DOT_SP_NAME = "WALLET_RED_DOT_SP_NAME";
    private static String WALLET_RED_DOT_SP_KEY_NAME = "WALLET_RED_DOT_SP_KEY_NAME";

    public static String getRedDotName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WALLET_RED_DOT_SP_NAME, Context.MODE_PRIVATE);
        return preferences.getString(WALLET_RED_DOT_SP_KEY_NAME, "");
    }

    public static void setRedDotName(Context context, String name) {
        String oldName = getRedDotName(context);
        if (!TextUtils.isEmpty(oldName)) {
            // Example: stored "a" plus name "b" becomes "a-b"; with nothing stored it is just "b".
            // Duplicates are not checked, so adding "a" again gives "a-b-a".
            name = oldName + "-" + name;
        }

        SharedPreferences preferences = context.getSharedPreferences(WALLET_RED_DOT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(WALLET_RED_DOT_SP_KEY_NAME, name);
        // apply() writes in the background, while the reward methods below use commit(), which
        // writes synchronously.
        edit.apply();
    }

    /**
     * Removes every part that equals name and rejoins the rest with "-". For "a-b-a" with name
     * "a", the result is "b". If name does not occur anywhere, the stored names stay as they are.
     */
    public static String removeRedDotName(Context context, String name) {
        String oldName = getRedDotName(context);

        StringBuffer sb = new StringBuffer();
        // contains() is a substring test, so a name that only appears inside a longer part still
        // takes this branch, but only exact parts are dropped.
        if (oldName.contains(name)){
            String[] infos = oldName.split("-");
            int length = infos.length;
            for (int i = 0; i < length; i++) {
                if (!infos[i].equals(name)) {
                    // A separator goes in only between kept parts, so "b-a-c" with name "a"
                    // rebuilds as "b" then "b-c", with no leading "-".
                    if (sb.length() != 0) {
                        sb.append("-");
                    }

                    sb.append(infos[i]);
                }
            }
        } else {
            sb.append(oldName);
        }
        String newName = sb.toString();

        SharedPreferences preferences = context.getSharedPreferences(WALLET_RED_DOT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(WALLET_RED_DOT_SP_KEY_NAME, newName);
        edit.apply();

        // Returns the value just stored, which is "" when every part was removed.
        return newName;
    }

    //领取状态,收到红包后的状态
    private static final String GET_REWARD_REMIND = "151";
    //已发送后的状态
    private static final String SEND_REWARD_REMIND = "152";

    public static void saveRewardMessage(Context context, String id, String code) {
        // An empty id or any code other than the two constants is ignored without writing.
        if (!TextUtils.isEmpty(id)
                && (GET_REWARD_REMIND.equals(code) || SEND_REWARD_REMIND.equals(code))) {
            // These keys share the red dot file with the name list, told apart by the "reward_"
            // prefix.
            String spKey = "reward_" + id;
            context.getSharedPreferences(WALLET_RED_DOT_SP_NAME, Context.MODE_PRIVATE)
                    .edit().putString(spKey, code).commit();
        }
    }

    public static void deleteRewardMessage(Context context, String id) {
        // An empty id leaves the stored entries untouched.
        if (!TextUtils.isEmpty(id)) {
            String spKey = "reward_" + id;
            context.getSharedPreferences(WALLET_RED_DOT_SP_NAME, Context.MODE_PRIVATE)
                    .edit().remove(spKey).commit();
        }
    }

    /**
     * 获取赠送的红包状态
     * @param id 红包id
     * @return 若为151说明领取了，152说明已经转赠，否则为空字符串
     */
    public static String getRewardMessage(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        } else {
            String spKey = "reward_" + id;
            SharedPreferences preferences = context.getSharedPreferences(WALLET_RED_DOT_SP_NAME, Context.MODE_PRIVATE);
            return preferences.getString(spKey, "");
        }
    }

}
