package com.evvenix.videoLive.util;

/**
 * A follow or reminder switch of an anchor row was turned on (checked) or off (unchecked); the
 * argument is the room id.
 */
public interface IAnchorStatus {
    /**
     * Both calls carry the room id, not a row position.
     */
    void statusChecked(int roomId);

    void statusUnchecked(int roomId);
}
