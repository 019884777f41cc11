package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.module.user.bean.TaskDescBean;

import java.util.HashMap;

/**
 * The task row of the Me tab: the task centre's one-line declaration (task.getdesc).
 */
public class TaskDao extends UserApiDao {

    public TaskDao(Context context) {
    }

    public void getTaskDesc(int requestCode, String tag, boolean loadFromLocal) {
        // The only form entry is the api name; loadFromLocal becomes the cache flag.
        post("task.getdesc", new HashMap<String, String>(), tag, requestCode, TaskDescBean.class, loadFromLocal);
    }
}
