/*
 * Base for the game-task pages. onCreate sets this page as the listener of a TaskDao, then calls
 * getExtraData, initView and initData in that order, so extras are read before views are built and
 * data is loaded. Every answer arrives in onSuccess or onError and is told apart by its request
 * code. A screenshot pick comes back through onActivityResult, which uploads the files one at a
 * time through a TopicDao and then submits the joined attachment ids. A successful claim or
 * submission calls initData again to refresh the page.
 */
package com.evvenix.task.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewAnimator;

import com.evvenix.base.AppEngine;
import com.evvenix.base.NotificationDownloadHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.task.R;
import com.evvenix.task.bean.TaskDetailBean;
import com.evvenix.task.bean.TaskInfoBean;
import com.evvenix.task.bean.TaskPalmBean;
import com.evvenix.task.dao.TaskDao;
import com.evvenix.task.ui.RewardDialogfragment;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the game-task pages share: the steps of start-up (getExtraData, initView, initData), the
 * content/retry/loading animator, the game (download, open, installed?), uploading a step's
 * screenshots for review and claiming a step's reward.
 */
public abstract class TaskBaseActivity extends BaseActivity implements IRequestStatusListener {
    protected static final int REQUEST_PICK_PIC = 301;
    /**
     * The three API calls and the uploads all report to this one listener, so onSuccess and
     * onError can tell them apart only by these codes, and each code must stay distinct.
     */
    private static final int OBTAIN_REWARD = 201;
    private static final int UPLOAD_PIC = 202;
    private static final int SUBMIT_PIC = 203;

    /**
     * The subclass's simple name, passed with every request and to taskDao.onDestroy when the page
     * is destroyed.
     */
    protected String TAG = getClass().getSimpleName();
    /** How many screenshots the current step needs. */
    protected int MAXPIC_NUM = 1;
    /**
     * claimReward and uploadNextPic send these two values, so a subclass must set them before it
     * calls obtainReward or nextActivityPic.
     */
    protected int currentTaskId;
    protected String gameId;
    /** "a" (gold coins) or "b" (beans): the reward the user chose. */
    protected String rewardType;
    protected boolean isFirstLoad = true;
    protected boolean isLoginCall;
    protected TaskDao taskDao;
    protected LoadingProgressUtil loadingProgressUtil;
    protected ViewAnimator mViewAnimator;
    protected NotificationDownloadHelper downloadHelper;
    protected TaskDetailBean detailBean;
    /**
     * downloadGame reads this field, and while it is null it refuses the download with a toast.
     */
    protected TaskDetailBean.BasicInfoBean basicInfo;
    protected TaskInfoBean taskInfo;

    private TopicDao mUploadDao;
    /**
     * mPicsToUpload holds the local paths that were picked, and mUploadedPics holds the attachment
     * ids returned so far, in the same order. The size of mUploadedPics is the index of the next
     * file to upload, and equal sizes mean every file is done.
     */
    private List<String> mPicsToUpload = new ArrayList<String>();
    private List<String> mUploadedPics = new ArrayList<String>();

    /**
     * onCreate calls these once, in the order getExtraData, initView, initData. initData is called
     * again by retry and after a successful claim or submission, so it must be safe to repeat.
     */
    public abstract void getExtraData();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        taskDao = new TaskDao(this);
        // The listener is set before initData runs, because the answers to its requests come back
        // to onSuccess and onError.
        taskDao.setListener(this);
        loadingProgressUtil = new LoadingProgressUtil(this);
        // The helper may be null; downloadGame checks for that and then does nothing.
        downloadHelper = AppEngine.getInstance().getNotificationDownloadHelper();
        getExtraData();
        initView();
        initData();
    }

    /**
     * Adds the retry (child 1) and loading (child 2) views to the page's animator, whose child 0
     * is the content; the loading view shows until the first answer. Retry loads again.
     */
    public void addErrorView() {
        // Child 0 of the animator must already be the content, so the retry view added below lands
        // at index 1 and the loading view at index 2.
        mViewAnimator = (ViewAnimator) findViewById(R.id.animator_container);
        View retry = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading child before asking for the data again.
                mViewAnimator.setDisplayedChild(2);
                initData();
            }
        });
        mViewAnimator.addView(retry);
        mViewAnimator.addView(LayoutInflater.from(this).inflate(R.layout.task_loading_layout, null));
        mViewAnimator.setDisplayedChild(2);
    }

    /** Whether the app of packageName is installed. */
    public boolean isAvilible(Context context, String packageName) {
        // An empty name returns false at once, without asking the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the false case. Flags 0 ask for no extra information.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openApp(String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and then a toast shows instead.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(intent);
        } else {
            ToastUtil.showToast(this, "游戏未安装");
        }
    }

    /** Downloads the game with a notification; the page follows the progress of the task's game. */
    public void downloadGame(String taskGameId) {
        // A missing basicInfo or an empty URL shows a toast and stops here. A null downloadHelper
        // makes the call do nothing.
        if (basicInfo == null || TextUtils.isEmpty(basicInfo.getDownloadUrl())) {
            ToastUtil.showToast(this, "暂无下载地址");
            return;
        }
        if (downloadHelper != null) {
            downloadHelper.dwonload(this, basicInfo.getDownloadUrl(), basicInfo.getName(), taskGameId, "moblie_mode");
        }
    }

    /** Picks the screenshots of the current step (at least MAXPIC_NUM) to upload for review. */
    public void nextActivityPic(int pos) {
        // max_pic, pos and from go to the picker page that the user-info helper opens. Its result
        // returns to onActivityResult under REQUEST_PICK_PIC.
        Bundle bundle = new Bundle();
        bundle.putInt("max_pic", MAXPIC_NUM);
        bundle.putInt("pos", pos);
        bundle.putBoolean("from", true);
        AppEngine.getInstance().getUserInfoHelper().gotoExternalPageForResult(this, 5, bundle, REQUEST_PICK_PIC);
    }

    /**
     * Claims the reward of the current step: with both rewards the user picks gold coins or
     * beans, otherwise the one there is.
     */
    public void obtainReward(String rewardNum, String rewardNumB) {
        // A reward counts only when it is non-empty and not the string "0". For example, ("10",
        // "0") gives only hasA, so claimReward("a") runs without the dialog.
        boolean hasA = !TextUtils.isEmpty(rewardNum) && !"0".equals(rewardNum);
        boolean hasB = !TextUtils.isEmpty(rewardNumB) && !"0".equals(rewardNumB);
        if (hasA && hasB) {
            final RewardDialogfragment dialog = new RewardDialogfragment();
            Bundle args = new Bundle();
            args.putString("rewardNum", rewardNum);
            args.putString("rewardNumB", rewardNumB);
            dialog.setArguments(args);
            // Each button closes the dialog and claims its own type.
            dialog.setListenerA(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    claimReward("a");
                }
            });
            dialog.setListenerB(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    claimReward("b");
                }
            });
            dialog.show(this);
        } else {
            // With only beans this claims "b"; with only coins, or with neither reward, it claims
            // "a".
            claimReward(hasB ? "b" : "a");
        }
    }

    private void claimReward(String type) {
        // rewardType keeps the choice for subclasses. The loading indicator stays until onSuccess
        // or onError for OBTAIN_REWARD hides it.
        rewardType = type;
        loadingProgressUtil.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[taskId]", String.valueOf(currentTaskId));
        params.put("params[gameId]", gameId);
        params.put("params[rewardType]", type);
        taskDao.obtainReward(params, OBTAIN_REWARD, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data is handled. A cancelled pick, or a null or
        // empty list, does nothing and shows no indicator.
        if (requestCode == REQUEST_PICK_PIC && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("image_path_array");
            if (paths != null && !paths.isEmpty()) {
                // Each pick starts fresh lists, so a new batch replaces the earlier paths and
                // clears any ids collected before.
                mPicsToUpload = new ArrayList<String>(paths);
                mUploadedPics = new ArrayList<String>();
                loadingProgressUtil.show("正在上传...");
                uploadNextPic();
            }
        }
    }

    private void uploadNextPic() {
        // This runs as a chain through onSuccess: each UPLOAD_PIC answer adds one id and calls
        // back here. With 3 paths, uploads run for indices 0, 1 and 2, and the fourth call (3 ==
        // 3) submits the ids joined with commas, e.g. "11,12,13".
        if (mUploadedPics.size() == mPicsToUpload.size()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[taskId]", String.valueOf(currentTaskId));
            params.put("params[gameId]", gameId);
            params.put("params[pics]", TextUtils.join(",", mUploadedPics));
            taskDao.submitTaskPic(params, SUBMIT_PIC, TAG);
            return;
        }
        // The TopicDao is made on the first upload and then kept. Its listener is this page, so
        // its answers share onSuccess with taskDao's.
        if (mUploadDao == null) {
            mUploadDao = new TopicDao(this);
            mUploadDao.setListener(this);
        }
        // The file at index mUploadedPics.size() is the first one not yet uploaded, so uploads go
        // one at a time.
        mUploadDao.upLoadImageNew(UPLOAD_PIC, new File(mPicsToUpload.get(mUploadedPics.size())),
                new HashMap<String, String>(), TAG);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean response) {
        // Answers with any other request code fall to the empty default.
        switch (requestCode) {
            case OBTAIN_REWARD:
                loadingProgressUtil.hide();
                TaskPalmBean palm = (TaskPalmBean) response;
                // A claim counts as granted only when data holds at least one line. The lines are
                // joined with newlines into one toast and the page reloads. A null or empty list
                // shows the failure toast.
                if (palm != null && palm.getData() != null && !palm.getData().isEmpty()) {
                    ToastUtil.showToast(this, TextUtils.join("\n", palm.getData()));
                    initData();
                } else {
                    ToastUtil.showToast(this, "领取奖励失败");
                }
                break;
            case UPLOAD_PIC:
                UpLoadPicBean pic = (UpLoadPicBean) response;
                // An upload fails unless its code is "200" and it has data. The indicator then
                // hides and the chain stops, so the remaining files are not uploaded and nothing
                // is submitted.
                if (pic == null || !"200".equals(pic.getCode()) || pic.getData() == null) {
                    loadingProgressUtil.hide();
                    ToastUtil.showToast(this, "上传失败，请重试");
                } else {
                    // Appends the attachment id, then either uploads the next file or, after the
                    // last one, submits all the ids.
                    mUploadedPics.add(pic.getData().getAttachment_id());
                    uploadNextPic();
                }
                break;
            case SUBMIT_PIC:
                loadingProgressUtil.hide();
                // Only code "200" counts as success, and the page then reloads through initData.
                if (response != null && "200".equals(response.getCode())) {
                    ToastUtil.showToast(this, "提交成功，等待审核");
                    initData();
                } else {
                    ToastUtil.showToast(this, "提交失败，请重试");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Errors for other request codes are ignored here. For these three, the indicator hides
        // and a toast shows, so an upload error ends the chain the same way a failed upload does.
        if (requestCode == OBTAIN_REWARD || requestCode == UPLOAD_PIC || requestCode == SUBMIT_PIC) {
            loadingProgressUtil.hide();
            ToastUtil.showToast(this, "网络异常，请重试");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides an indicator left open by a pending request so it does not outlive the page.
        if (loadingProgressUtil != null) {
            loadingProgressUtil.hide();
        }
        if (taskDao != null) {
            taskDao.onDestroy(TAG);
        }
    }
}
