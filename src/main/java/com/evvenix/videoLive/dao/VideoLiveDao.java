package com.evvenix.videoLive.dao;

/**
 * Data access of a live room's own page: the room detail (liveshowtogether.getliveshowdetail),
 * answered as RoomBaseBean under the caller's request code.
 */
public class VideoLiveDao extends LiveDao {

    /**
     * Only forwards to getRoomDetails with the same arguments; the answer comes back under
     * requestCode.
     */
    public void getRoomDetail(int requestCode, String tag, String roomId, boolean isReadCache) {
        getRoomDetails(requestCode, tag, roomId, isReadCache);
    }
}
