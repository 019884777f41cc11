/*
 * Shows the feedback categories that sit under a parent id, lets the user pick one, describe the
 * problem, add a contact and one image, and then submits it. onCreate reads the intent extras,
 * starts location lookup and requests the category list. That request and the submit request
 * report back through onStart, onSuccess and onError, told apart by request id; the upload results
 * handled in case 101 arrive there too. On commit, each pending job (ping, HTTP request, image
 * upload) first puts a false flag into scriptOK. Each job sets its flag to true when it finishes
 * and calls isScriptOk, which submits only once no flag is false. Script output collected in
 * scriptResult is sent along as the script log.
 */
package com.evvenix.feedback.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.feedback.R;
import com.evvenix.feedback.bean.BooleanBean;
import com.evvenix.feedback.bean.FeedBackContentBean;
import com.evvenix.feedback.dao.FeedBackDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives the DAO callbacks as its IRequestStatusListener: id 100 is the category list, 101 the
 * image upload, 102 the final submit.
 */
public class FeedBackContentActivity extends UpLoadImageActivity implements IRequestStatusListener {

    public static final String TAG = "FeedBackContentActivity";
    /**
     * Delete button for the chosen image; it is shown only once a thumbnail has been loaded.
     */
    private ImageView imageDel;
    // 问题反馈列表的view
    private LinearLayout feedbackContent;
    // 加载状态
    private RelativeLayout loadingStatus;
    // 加载提示动画
    private View mLoadingView;
    // 加载错误时重试
    private View mRetryView;
    /**
     * Categories from every successful list request are appended here, and initContentView builds
     * one row per entry.
     */
    private List<FeedBackContentBean.FeedBackContent> list;
    /**
     * Stays null until the user taps a row, and the commit button refuses to submit while it is
     * null.
     */
    private FeedBackContentBean.FeedBackContent selectBean;
    // 自定义问题描述
    private TextView desc;
    // 自定义qq 联系号码
    private TextView myQQContact;
    // 提交
    private TextView commit;
    private ScrollView scrollView;
    // 上一级的id,用来传递，下一页的问题反馈类别列表
    private String parentId;
    // 上一界面选择的反馈类别
    private String parentPrompt;
    // 视频投诉类别描述
    private String videoDesc;
    // 某次反馈是否需要提交 使用线程队列提交，等几个请求都ok,再提交，如果有图片，先上传图片，成功，再提交
    private Map<String, Boolean> scriptOK;
    // 脚本请求到的data
    private Map<String, String> scriptResult;


    // 请求问题反馈的列表
    public static final int REQUEST_FEEDBACK_LIST = 10001;
    public static final String SELECT_PHOTO = "com.evvenix.module.sns.topic.activity.PhotoChooseActivity";
    private ImageView selectPic;
    private LoadingProgressUtil mLoadingProgressUtil = null;
    public static final String TELNET = "telnet";
    public static final String WIFI_NET_TYPE = "WIFI";
    public static final String TRACEROUTE = "traceroute";
    public static final String PING = "ping";
    /**
     * Key in scriptOK for a pending image upload; its string only needs to differ from the other
     * keys.
     */
    public static final String upLoad = "uploaad";
    public static final String HTTPGET = "httpget";
    //百度地理位置
    public static final String BAIDU_LOCATION = "loaction";
    // 上一级id
    public static final String PARENT_ID = "parent_id";
    // 上一级名称
    public static final String PARENT_PROMPT = "parent_prompt";
    // 上一级Type名称
    public static final String PARENT_TYPE = "parent_type";
    // 视频描述
    public static final String VIDEO_DESC = "video_desc";
    /**
     * Created on each commit and hidden when the upload fails or when the submit request returns.
     */
    private ProgressDialog progressDialog;
    private LocationClient mLocationClient;
    /**
     * Stays empty until a location fix gives a city; only a non-empty value is sent as the region.
     */
    private String mCity = "";
    private double mLatitude;
    private double mLongtitude;
    private String netIP;
    private String netType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化actionbar
        setActionBar();
        // 设置actionbar 标题
        setTitle(getResources().getString(R.string.select_feedback_title));
        initBaiduLoc();
        setContentView(R.layout.activity_feed_back_content);
        // If the extras bundle is absent, the exception is swallowed and parentId, parentPrompt
        // and videoDesc stay null; the PARENT_TYPE title replaces the default title set just
        // above.
        try {
            parentId = getIntent().getExtras().getString(PARENT_ID);
            parentPrompt = getIntent().getExtras().getString(PARENT_PROMPT);
            videoDesc = getIntent().getExtras().getString(VIDEO_DESC);
            setTitle(getIntent().getExtras().getString(PARENT_TYPE));

        } catch (Exception e) {

        }

        feedBackDao = new FeedBackDao(this);
        feedBackDao.setListener(this);
        scriptOK = new HashMap<String, Boolean>();
        scriptResult = new HashMap<String, String>();
        // initView must run after the extras are read because it uses parentPrompt as the hint,
        // and before initData, whose callbacks fill the views and list it creates.
        initView();
        initData();
    }

    public void initView() {
        list = new ArrayList<FeedBackContentBean.FeedBackContent>();
        imageDel = (ImageView) findViewById(R.id.image_del);
        imageDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the upload flag means a later commit no longer waits for an upload that
                // will never start.
                path = "";
                scriptOK.remove(upLoad);
                selectPic.setImageBitmap(null);
                imageDel.setVisibility(View.GONE);
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        myQQContact = (TextView) findViewById(R.id.feedback_qq_contact);
        commit = (TextView) findViewById(R.id.feedback_commit);
        desc = (TextView) findViewById(R.id.feedback_define_desc);
        desc.setHint(parentPrompt);
        desc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the ScrollView from taking over gestures that begin in the description
                // box, so the text field can scroll its own content; returning false still lets
                // the text view handle the touch.
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        selectPic = (ImageView) findViewById(R.id.select_pic);
        selectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
        feedbackContent = (LinearLayout) findViewById(R.id.feedback_content);
        loadingStatus = (RelativeLayout) findViewById(R.id.loading_status);
        // Both status views are inflated once, and callbacks swap them in and out of
        // loadingStatus.
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null);
        mRetryView.findViewById(R.id.global_retry_loading).setVisibility(View.VISIBLE);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry simply repeats the category request, and onStart shows the loading view
                // again.
                initData();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectBean == null) {
                    ToastUtil.showToast(FeedBackContentActivity.this, getResources().getString(R.string.commit_select_attention));
                } else {
                    progressDialog = ProgressDialog.show(FeedBackContentActivity.this, "", getResources().getString(R.string.attation_commiting), true, false);
                    // show(..., false) makes the dialog non-cancelable, so this later call is what
                    // lets Back dismiss it, while outside touches still do not.
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);

                    // Flags must be in scriptOK before isScriptOk runs, or it would submit early.
                    // Example: script_name "ping-httpget" with an image puts {ping:false,
                    // httpget:false, uploaad:false}, and only the third job to finish triggers the
                    // submit. With no script and no image the map is empty and isScriptOk submits
                    // at once.
                    if (selectBean != null && !TextUtils.isEmpty(selectBean.getScript_name())) {
                        getScriptLog();
                        if (!TextUtils.isEmpty(path)) {
                            scriptOK.put(upLoad, false);
                            queueUploadImage();
                        } else {
                            isScriptOk();
                        }
                    } else {
                        if (!TextUtils.isEmpty(path)) {
                            scriptOK.put(upLoad, false);
                            queueUploadImage();
                        } else {
                            isScriptOk();
                        }
                    }
                }

            }
        });

        // Created on the main thread, so handleMessage runs there. It receives the signal from the
        // compression thread in onActivityResult, then shows a 130x130 thumbnail of path and
        // closes the compressing dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                imageDel.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapUtils.getImageThumbnail(path, 130, 130);
                selectPic.setImageBitmap(bitmap);
                hideLoading();
            }
        };
    }

    /**
     * Uses request id 100, so the loading, retry and row building happen in onStart, onError and
     * onSuccess. parentId may be null if the extras were absent.
     */
    public void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[parent_id]", parentId);
        feedBackDao.getFeedBackType(params, TAG, 100, false);
    }


    public void getScriptLog() {
        try {
            if (selectBean != null) {
                String script_name = selectBean.getScript_name();
                String script_url = selectBean.getScript_url();

                if (!TextUtils.isEmpty(script_name)) {
                    String[] nameArrays = script_name.split("-");
                    if (nameArrays != null && nameArrays.length > 0) {
                        for (int i = 0; i < nameArrays.length; i++) {

                            String modeName = nameArrays[i];

                            if (PING.equals(modeName) && !TextUtils.isEmpty(script_url)) {
                                JSONObject scriptUrls = new JSONObject(script_url);
                                // optString gives "" for an absent key, and Ping then returns an
                                // empty result without running anything.
                                String url = scriptUrls.optString(modeName);
                                scriptOK.put(PING, false);
                                NetPing ping = new NetPing(url);
                                ping.execute();
                            }
                            if (HTTPGET.equals(modeName) && !TextUtils.isEmpty(script_url)) {
                                JSONObject scriptUrls = new JSONObject(script_url);
                                String url = scriptUrls.optString(modeName);
                                scriptOK.put(HTTPGET, false);
                                GoHttpGet(url);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Builds and sends the submit request (id 102) once every pending job is done, using the picId
     * from the upload if there was one.
     */
    private void commitFeedBackContent() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            if (picId != null) {
                params.put("params[attachment_id]", picId);
            }

            if (desc.getText() != null && !TextUtils.isEmpty(desc.getText().toString().trim())) {
                // The typed text and videoDesc are joined with two spaces, so "slow" and "clip"
                // give "slow  clip". If only one is present it is sent alone; if neither is
                // present there is no content key.
                if (!TextUtils.isEmpty(videoDesc)) {
                    params.put("params[content]", desc.getText().toString().trim() + "  " + videoDesc);
                } else {
                    params.put("params[content]", desc.getText().toString().trim());
                }
            } else {
                if (!TextUtils.isEmpty(videoDesc)) {
                    params.put("params[content]", videoDesc);
                }
            }
            // HashMap.toString gives a form like {ping=success-..., httpget=...}; even an empty
            // map gives "{}", so a script_log is always sent.
            String scriptLog = scriptResult.toString();
            if (!TextUtils.isEmpty(scriptLog)) {
                params.put("params[script_log]", scriptLog);
            }
            // selectBean is non-null here because the commit button only starts the flow after a
            // row was chosen.
            params.put("params[fq_id]", selectBean.getId());
            params.put("params[equipment]", getResources().getString(R.string.phone_model) + Build.MODEL + ", " + getResources().getString(R.string.os_version) + Build.VERSION.RELEASE);
            params.put("params[fq_parent_id]", parentId);
            // getIp also sets netType as a side effect, so it must run before the network
            // parameter is read on the next line.
            params.put("params[ip]", getIp());
            params.put("params[network]", netType);
            params.put("params[version_name]", AndroidApiUtils.getVersionName(this));
            if (myQQContact.getText() != null && !TextUtils.isEmpty(myQQContact.getText().toString().trim())) {
                params.put("params[qq]", myQQContact.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(mCity)) {
                params.put("params[region]", mCity);
            }

            feedBackDao.commitFeedBackContent(params, TAG, 102, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds one row per category to feedbackContent, stores the bean as the row's tag and hides the
     * divider on the last row. Tapping a row resets every row's indicator, marks the tapped one,
     * makes its bean selectBean and shows its prompt as the description hint.
     */
    public void initContentView() {

        if (list != null) {

            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    FeedBackContentBean.FeedBackContent feedBackContent = list.get(i);

                    View child = getLayoutInflater().inflate(R.layout.feedback_content_items, null);
                    TextView contentName = (TextView) child.findViewById(R.id.content_name);
                    LinearLayout linearLayout = (LinearLayout) child.findViewById(R.id.select_linear);
                    View line = (View) child.findViewById(R.id.line);
                    if (i == list.size() - 1) {
                        line.setVisibility(View.GONE);
                    }
                    if (feedBackContent != null) {
                        contentName.setText(feedBackContent.getName());
                        linearLayout.setTag(feedBackContent);
                    }

                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                // Resetting all rows first keeps at most one row marked as
                                // selected; any failure in the handler is swallowed.
                                for (int m = 0; m < feedbackContent.getChildCount(); m++) {
                                    View childView = feedbackContent.getChildAt(m);
                                    ImageView imageStatus = (ImageView) childView.findViewById(R.id.selected_image);
                                    imageStatus.setBackgroundResource(R.drawable.album_photo_unselect);
                                }
                                ImageView selectStatus = (ImageView) v.findViewById(R.id.selected_image);
                                selectStatus.setBackgroundResource(R.drawable.album_photo_select);
                                selectBean = (FeedBackContentBean.FeedBackContent) v.getTag();
                                v.setSelected(true);
                                desc.setHint(selectBean.getPrompt());
                            } catch (Exception e) {
                            }
                        }
                    });
                    feedbackContent.addView(child);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the path only for the photo-chooser request. Compression then runs on a worker
        // thread into upLoadFile, and the handler shows the result.
        if (requestCode == FOR_SELECT_PHOTO) {
            if (data != null) {
                switch (resultCode) {
                    // Although default is written first, it only runs for result codes other than
                    // RESULT_CODE_PHOTO. It takes the first entry of "image_path_array" and falls
                    // back to "image_path".
                    default:
                        List<String> image_paths = data.getStringArrayListExtra("image_path_array");
                        if (image_paths != null && image_paths.size() > 0) {
                            path = image_paths.get(0);
                        } else {
                            path = data.getStringExtra("image_path");
                        }
                        break;
                    case RESULT_CODE_PHOTO:
                        // The cropped image's path is read from "crop_image_uri" only when the
                        // result carries no data Uri.
                        if (data.getData() == null) {
                            Uri uri = data.getParcelableExtra("crop_image_uri");
                            if (uri != null) {
                                path = uri.getPath();
                            }
                        }
                        break;
                }
            }
            if (!TextUtils.isEmpty(path)) {
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upLoadFile = getImageFile(path);
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onSuccess(int requestId, BaseBean requestModel) {

        try {
            // On every path that is not cut short, the loading area is hidden afterwards, even
            // after an exception. A null model for the list request returns early and leaves the
            // loading view showing.
            switch (requestId) {
                case 100:
                    if (requestModel != null) {
                        list.addAll(((FeedBackContentBean) requestModel).getData());
                        initContentView();
                    } else {
                        return;
                    }
                    break;
                case 101:
                    if (requestModel != null) {
                        if (((UpLoadPicBean) requestModel).getData() != null) {
                            picId = ((UpLoadPicBean) requestModel).getData().getAttachment_id();
                            // The upload counts as finished only when the response carries data;
                            // otherwise its flag stays false and no submit happens.
                            scriptOK.put(upLoad, true);
                            isScriptOk();
                        }
                    }

                    break;
                case 102:
                    BooleanBean bean = (BooleanBean) requestModel;
                    if (bean != null && bean.isData()) {
                        ToastUtil.showToast(this, getResources().getString(R.string.attation_commit_succcess));
                        ActivityUtils.next(this, FeedBackListActivity.class, REQUEST_FEEDBACK_LIST);
                        finish();
                    } else {
                        ToastUtil.showToast(this, getResources().getString(R.string.attation_commit_failed));
                    }
                    // Clearing the flags lets the next commit start from an empty set.
                    scriptOK.clear();
                    progressDialog.hide();
                    break;

            }

            loadingStatus.removeAllViews();
            loadingStatus.setVisibility(View.GONE);
        } catch (Exception e) {
            loadingStatus.removeAllViews();
            loadingStatus.setVisibility(View.GONE);
        }

    }

    /**
     * A failed list request shows the retry view. Failed upload or submit requests close the
     * dialog and show a toast; only a failed submit clears the flags.
     */
    @Override
    public void onError(VolleyError error, int requestId) {

        switch (requestId) {
            case 100:
                loadingStatus.removeAllViews();
                loadingStatus.addView(this.mRetryView);
                loadingStatus.setGravity(Gravity.CENTER_HORIZONTAL);
                loadingStatus.setVisibility(View.VISIBLE);
                break;
            case 101:
                progressDialog.hide();
                ToastUtil.showToast(this, getResources().getString(R.string.attation_commit_failed));
                break;
            case 102:
                progressDialog.hide();
                scriptOK.clear();
                ToastUtil.showToast(this, getResources().getString(R.string.attation_commit_failed));

                break;

        }
    }

    @Override
    public void onStart(int requestId) {
        // Only the category list request shows the inline loading view; the other requests use the
        // progress dialog.
        switch (requestId) {
            case 100:
                loadingStatus.removeAllViews();
                loadingStatus.addView(this.mLoadingView);
                loadingStatus.setGravity(Gravity.CENTER);
                loadingStatus.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The dialog is created lazily and reused, and cannot be cancelled while the image is
     * compressing.
     */
    private void showLoading() {
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingProgressUtil(this);
        }
        mLoadingProgressUtil.show(getString(R.string.image_compressing));
        mLoadingProgressUtil.setCancelAble(false);
    }

    private void hideLoading() {
        if (mLoadingProgressUtil != null) {
            mLoadingProgressUtil.hide();
        }
    }


    /**
     * Returns the local address on WIFI and getIpAddress otherwise. With no network type it
     * returns "" and leaves netIP unchanged, but netType is updated either way.
     */
    private String getIp() {
        String resultIP = "";
        netType = AndroidApiUtils.GetNetworkType(this);

        if (TextUtils.isEmpty(netType)) {
            resultIP = "";
        } else {

            if (WIFI_NET_TYPE.equals(netType)) {
                netIP = AndroidApiUtils.getLocalIpAddress(this);
            } else {
                netIP = AndroidApiUtils.getIpAddress();
            }
            resultIP = netIP;
        }
        return resultIP;
    }

    /**
     * Runs Ping off the main thread. onPostExecute runs on the main thread, records the output,
     * marks the ping as done and checks whether the submit can go out.
     */
    private class NetPing extends AsyncTask<String, String, String> {
        private String scriptURL;

        public NetPing(String url) {
            scriptURL = url;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = Ping(scriptURL);
            Log.i(PING, result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            scriptOK.put(PING, true);
            scriptResult.put(PING, s);
            isScriptOk();
        }
    }


    /**
     * Runs the system ping with 3 packets and a 5-second deadline. Targets starting with "-" are
     * rejected so they cannot be taken as options. It waits for the exit code and then joins the
     * output lines with no separators. Exit 0 gives "success-" plus the output, and any other code
     * gives "faild-" plus the output. An empty target or any exception gives "".
     */
    public String Ping(String ip) {
        String result = "";
        try {
            if (TextUtils.isEmpty(ip) || ip.trim().startsWith("-")) {
                return result;
            }
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "5", ip.trim()});
            int status = process.waitFor();
            InputStream input = process.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            System.out.println("Return ============" + buffer.toString());

            if (status == 0) {
                result = "success-" + buffer.toString();
            } else {
                result = "faild-" + buffer.toString();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Sends an empty-parameter request to url through GameApiClient.postReqWithUrl. Both success
     * and error mark the job done, so a failing URL still lets the feedback go out, with the error
     * text as its result.
     */
    public void GoHttpGet(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        final Response.Listener<String> response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                scriptOK.put(HTTPGET, true);
                scriptResult.put(HTTPGET, response);
                Log.i(HTTPGET, response);
                isScriptOk();
            }

            @Override
            public void onStart() {

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                scriptOK.put(HTTPGET, true);
                // A null error leaves no httpget entry in scriptResult, although the flag is still
                // set.
                if (error != null) {
                    scriptResult.put(HTTPGET, error.toString());
                    Log.i(HTTPGET, error.toString());
                }
                isScriptOk();
            }
        };
        GameApiClient.postReqWithUrl(params, TAG, response, errorListener, false, url);

    }

    /**
     * Returns false while any registered job is still pending. Otherwise it sends the feedback and
     * returns true, which also happens at once when nothing was registered.
     */
    public boolean isScriptOk() {

        for (String strKey : scriptOK.keySet()) {
            if (!scriptOK.get(strKey)) {
                return false;
            }
        }
        commitFeedBackContent();
        return true;
    }

    //检测百度地理位置信息
    private void initBaiduLoc() {
        // The client runs with the application context, GPS enabled, network-first priority and
        // address type "all". Its fixes go to MyLocationListener, and onDestroy stops it.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setProdName(getPackageName());
        option.setOpenGps(true);
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setAddrType("all");
        option.disableCache(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Stores each fix until one gives a non-empty city; after that, later fixes are ignored.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (TextUtils.isEmpty(mCity)) {
                    mLatitude = location.getLatitude();
                    mLongtitude = location.getLongitude();
                    mCity = location.getCity();
                }
            }
        }

        /**
         * Point-of-interest results are not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }


}
