package com.evvenix.module.sns.topic;

import com.evvenix.module.sns.topic.bean.FocusedRoomBean;
import com.evvenix.module.sns.topic.bean.LiveRoomBaseBean;

import java.util.HashMap;

/**
 * Data access of a live room page: the room, and the user's follow and start-of-live reminder
 * of it. tag groups the requests for cancelling.
 */
public class VideoLiveRoomDetailDao extends SnsDao {

    /** API liveshowtogether.getliveshowdetail: the room params[room_id]. */
    public void getLiveRoomDetail(int requestCode, String tag, String roomId, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "liveshowtogether.getliveshowdetail");
        params.put("params[room_id]", roomId);
        post(null, params, tag, requestCode, LiveRoomBaseBean.class, withCache, true, null);
    }

    /** API liveshow.isfocusroom: whether the user follows the room. */
    public void getIsFocusRoom(int requestCode, String tag, String roomId, String userId, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "liveshow.isfocusroom");
        params.put("params[room_id]", roomId);
        params.put("params[user_id]", userId);
        post(null, params, tag, requestCode, FocusedRoomBean.class, withCache, true, null);
    }

    /** API liveshow.focusroom: follow (status "1") or unfollow ("0") the room. */
    public void userFocusRoom(int requestCode, String tag, String roomId, String userId, boolean focus,
            boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "liveshow.focusroom");
        params.put("params[room_id]", roomId);
        params.put("params[user_id]", userId);
        params.put("params[status]", focus ? "1" : "0");
        post(null, params, tag, requestCode, FocusedRoomBean.class, withCache, true, null);
    }

    /** API liveshow.enableroomremind: the start-of-live reminder on ("1") or off ("0"). */
    public void userRoomRemind(int requestCode, String tag, String roomId, String userId, String status,
            boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "liveshow.enableroomremind");
        params.put("params[room_id]", roomId);
        params.put("params[user_id]", userId);
        params.put("params[status]", status);
        post(null, params, tag, requestCode, FocusedRoomBean.class, withCache, true, null);
    }
}
