/* Stand-in for the x5gamesdk download engine task base (Tencent, not served). */
package com.tencent.x5gamesdk.task.api;

public abstract class BaseTask implements Runnable {
}
