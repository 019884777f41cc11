/* Stand-in for the x5gamesdk download speed sample (Tencent, not served): bytes at a time. */
package com.tencent.x5gamesdk.core.download.task.data;

public class SpeedSample {

    public final long bytes;
    public final long time;

    public SpeedSample(long bytes, long time) {
        this.bytes = bytes;
        this.time = time;
    }
}
