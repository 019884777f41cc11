package com.evvenix.task.dao;

import android.content.Context;

import com.evvenix.bean.BaseBean;
import com.evvenix.task.bean.AdditionalBean;
import com.evvenix.task.bean.BooleanBean;
import com.evvenix.task.bean.FreeCoinListBean;
import com.evvenix.task.bean.MobileTaskDetailBean;
import com.evvenix.task.bean.TaskAdvertListBean;
import com.evvenix.task.bean.TaskListBean;
import com.evvenix.task.bean.TaskPalmBean;
import com.evvenix.task.bean.TaskSubscribe;
import com.evvenix.wallet.dao.ApiDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The task centre's calls: the tasks, the game tasks (limited-time welfare), the free rewards,
 * the reminder switch, a game task's detail, taking it, its additional tasks, uploading the
 * screenshots of a step and claiming a step's reward.
 */
public class TaskDao extends ApiDao {

    /**
     * The context is not kept; every call goes through post.
     */
    public TaskDao(Context context) {
    }

    /** The user's tasks (new-user and daily). */
    public void getTaskList(Map<String, String> params, int requestCode, String tag) {
        // The last argument of post is the caller's withCache where one is taken; the list,
        // detail, take, submit and claim calls fix it at false.
        post(null, "task.list", params, tag, requestCode, TaskListBean.class, false);
    }

    /** The game tasks of the device (params[androidId], params[imei], params[ads_version]). */
    public void getTaskAdvertList(Map<String, String> params, int requestCode, String tag) {
        post(null, "task.mobilegamelist", params, tag, requestCode, TaskAdvertListBean.class, false);
    }

    /** The free rewards to claim. */
    public void getRewardCoinsList(int requestCode, String tag, boolean withCache) {
        post(null, "task.freecoinlist", null, tag, requestCode, FreeCoinListBean.class, withCache);
    }

    /** Claims the free reward id. */
    public void getFreeCoin(int requestCode, String tag, String id, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the id is sent, in the params[...] form the other calls use; the answer's data
        // tells whether the claim was granted.
        params.put("params[id]", id);
        post(null, "task.getfreecoin", params, tag, requestCode, BooleanBean.class, withCache);
    }

    /** The task reminder switch. */
    public void getTaskSub(Map<String, String> params, int requestCode, String tag, boolean withCache) {
        post(null, "task.getsub", params, tag, requestCode, TaskSubscribe.class, withCache);
    }

    /** Sets the task reminder switch (params[sub] 1 on, 0 off). */
    public void setTaskSub(Map<String, String> params, int requestCode, String tag, boolean withCache) {
        // Answers with the same TaskSubscribe as getTaskSub, so both read data.sub.
        post(null, "task.setsub", params, tag, requestCode, TaskSubscribe.class, withCache);
    }

    /** A game task (params[gameId]) with the game and the user's steps. */
    public void getTaskDetailData(Map<String, String> params, int requestCode, String tag) {
        post(null, "task.mobilegamedetail", params, tag, requestCode, MobileTaskDetailBean.class, false);
    }

    /** Takes the game task (params[gameId], params[remain_count]). */
    public void getTask(Map<String, String> params, int requestCode, String tag) {
        // Answers with the plain BaseBean: nothing but the base fields is read from it.
        post(null, "task.receive", params, tag, requestCode, BaseBean.class, false);
    }

    /** The additional tasks of a game task (params[overviewId], params[targetId]). */
    public void getAdditional(Map<String, String> params, int requestCode, String tag, boolean withCache) {
        post(null, "task.additional", params, tag, requestCode, AdditionalBean.class, withCache);
    }

    /** Sends the uploaded screenshots of a step (params[taskId], params[gameId], params[pics]) for review. */
    public void submitTaskPic(Map<String, String> params, int requestCode, String tag) {
        // params[pics] is a string, so this call carries references to the uploaded images, not
        // the images themselves.
        post(null, "task.submitpic", params, tag, requestCode, BaseBean.class, false);
    }

    /** Claims a step's reward (params[taskId], params[gameId], params[rewardType] "a" coins or "b" beans). */
    public void obtainReward(Map<String, String> params, int requestCode, String tag) {
        // params[rewardType] picks which amount is paid; the lines to show come back in
        // TaskPalmBean.data.
        post(null, "task.obtainreward", params, tag, requestCode, TaskPalmBean.class, false);
    }
}
