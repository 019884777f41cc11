package com.ixlara.reader;

import android.widget.Toast;

/**
 * Posted on the main thread by SdkInitTask when the reader plug-in did not load: tells the user.
 */
final class InitFailedTask implements Runnable {

    final SdkInitTask task;

    InitFailedTask(SdkInitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Runs on the main thread, as a Toast needs a looper; the context comes from task.utils.
        Toast.makeText(task.utils.mContext, "阅读插件加载失败", Toast.LENGTH_SHORT).show();
    }
}
