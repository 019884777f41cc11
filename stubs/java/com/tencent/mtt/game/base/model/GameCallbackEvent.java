/* Stand-in for the H5 game SDK topic-circle config request (Tencent, not served): request header, source, game id and channel. */
package com.tencent.mtt.game.base.model;

public class GameCallbackEvent {
    /* The request header: GUID, QUA and a time stamp. */
    public static class CallbackHeader {
        public String guid = "";
        public String qua = "";
        public String timestamp = "";
    }

    public CallbackHeader header;
    public String source = "";
    public String gameId = "";
    public String channel = "";
}
