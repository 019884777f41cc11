/*
 * Drives the rows of a download-management list: each row shows one VideoDownloadInfo with its
 * name, cover, quality, size, progress bar and a status or speed text. In normal mode a tap on a
 * row pauses, resumes or retries the download, or fetches new stream URLs and offers a quality
 * dialog; in edit mode a tap toggles selection through the activity. Progress and state changes
 * arrive as messages on VideoDownloadHandler and are drawn straight into the row views through
 * mUrlLoadedHolderMap, which getView fills by video id, so no full list rebind is needed. The
 * shd_url, hd_url and sd_url fields are shared between building a quality dialog and handling the
 * choice made in it.
 */
package com.evvenix.component.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androlua.LuaParserManage;
import com.evvenix.GlobalDefine;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.parser.VideoLuaBaseParser;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.TContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.ICheckFileDownloadListener;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.component.utils.Tools;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.download.R;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManageAdapter extends BaseAdapter {
	private static final String TAG = DownloadManageAdapter.class.getName();
	private LayoutInflater mLayoutInflater = null;
	private GameManagerActivity mManagerActivity = null;
	PopupContextMenu popContextMenu = null;
	/** 已下载列表 */
	List<VideoDownloadInfo> mLoadedList = new ArrayList<VideoDownloadInfo>();
	/**
	 * Keyed by mVideoId, not by URL. Only non-edit getView binding adds entries, and entries are
	 * never removed, so a recycled holder can still sit under an old id; callers compare
	 * holder.videoId before drawing. ConcurrentHashMap rejects null keys, so a null video id
	 * throws on put.
	 */
	Map<String, ViewHolderLoaded> mUrlLoadedHolderMap = new ConcurrentHashMap<String, DownloadManageAdapter.ViewHolderLoaded>();
	public boolean mIsScrollStateIdle = true;
	/**
	 * Counts taps on a failed row per video id; reset to 0 when the Lua path parses new URLs.
	 */
	private Map<String, Integer> mDownloadErrorCountMap = new ConcurrentHashMap<String, Integer>();
	/**
	 * The count is read before it is incremented, so the first and second taps on a failed row
	 * retry (counts 0 and 1) and the third (count 2) gives up.
	 */
	private int MAX_ERROR_COUNT = 2;
	/**
	 * Loading indicator for sendVideoParser; each call hides the previous one before replacing it.
	 */
	LoadingProgressUtil mProgress;
	/**
	 * Switches both the row layout in getView and the meaning of a row tap.
	 */
	private boolean mIsEditState;
	/**
	 * The three quality URLs built for the most recent dialog; the dialog click reads them when
	 * the user picks, so building a newer dialog overwrites what an older open one will use.
	 */
	private String shd_url;
	private String hd_url;
	private String sd_url;
	/**
	 * Set true only inside the response listener of sendVideoParser.
	 */
	private boolean mParseSuccess;
    private ICheckFileDownloadListener mICheckFileDownloadListener;
    /**
     * Public so the download side can post to it: what 1100 carries progress (arg1 total, arg2
     * dealt), 1101 and 1102 mean a state change, and obj must be a VideoDownloadInfo.
     */
    public Handler mVideoDownloadHandler;

	public DownloadManageAdapter(GameManagerActivity ctx, ICheckFileDownloadListener checkFileDownloadListener) {
	    // A Handler built with no Looper argument binds to the Looper of the thread running this
	    // constructor, so its callbacks touch views only if that is the UI thread.
	    mVideoDownloadHandler = new VideoDownloadHandler(this);
		mManagerActivity = ctx;
		mICheckFileDownloadListener = checkFileDownloadListener;
		// Must run after mManagerActivity is set, since the inflater is fetched from the activity.
		getLayoutInflater();
	}
	
	private void onDownloadStateChange(final VideoDownloadInfo downloadInfo) {
	      // Rows with no URL are ignored.
	      if (downloadInfo == null || 
	            TextUtils.isEmpty(downloadInfo.mVideoUrl)) {
	         return;
	      }
	      // Syncs the list's own copy first, so the data stays current even when the row is off
	      // screen.
	      updateList(downloadInfo);
	      // Holders are recycled: the entry for this id may now show another video, and the
	      // videoId check stops the update landing on the wrong row.
	      ViewHolderLoaded viewHolderLoaded = mUrlLoadedHolderMap.get(downloadInfo.mVideoId);
	      if (viewHolderLoaded == null ||
	            !downloadInfo.mVideoId.equals(viewHolderLoaded.videoId)) {
	         return;
	      }
	      int state = downloadInfo.getState();
	      // The speed view is passed for both text-view parameters.
	      changeLoadState(downloadInfo, viewHolderLoaded.mSpeed, viewHolderLoaded.mProgress, viewHolderLoaded.mSpeed, state, downloadInfo.mVideoUrl);
	}
	
	/**
	 * 下载状态改变后
	 * @param downloadInfo
	 * @param speedView
	 * @param progressBar
	 * @param contextView
	 * @param state
	 * @param url
	 */
	private void changeLoadState(VideoDownloadInfo downloadInfo, TextView speedView, ProgressBar progressBar, TextView contextView, final int state, String url) {
		// Progress is computed from the info's own sizes, not from message arguments.
		int process = TContext.calcListDownloadingProcess(downloadInfo.mDownloadSize, downloadInfo.getmTotalSize(),
				downloadInfo);
		LogUtil.e(TAG, "[DownloadManager] onProgressUpdate() totalSize= " + downloadInfo.getmTotalSize() + "dealtSize=" + downloadInfo.mDownloadSize);
		LogUtil.e(TAG, "[DownloadManager] changeLoadState() state= " + state);
		
		if (progressBar != null) {
            // Swapping the drawable to the paused style: the new drawable has no bounds yet, so
            // the old bounds are copied onto it to keep the bar drawn at its size.
            Rect r = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(mManagerActivity.getResources().getDrawable(R.drawable.download_seekbar_pause));
            progressBar.getProgressDrawable().setBounds(r);
			// ProgressBar skips setProgress when the value is unchanged; setting process + 5 first
			// forces a real change so the bar redraws with the new drawable.
			progressBar.setProgress(process + 5);
			progressBar.setProgress(process);
		}
		updateList(downloadInfo);
		// The text is enabled for every state; the switch below only sets its colour and text.
		speedView.setEnabled(true);
		switch (state) {
            case VideoDownloadInfo.STATE_WAITTING:
            	ThemeUtil.setTextColor(R.attr.t_2, speedView);
                speedView.setText(R.string.button_waiting);
                break;
            case VideoDownloadInfo.STATE_PAUSE:
            	ThemeUtil.setTextColor(R.attr.t_7, speedView);
                speedView.setText(R.string.button_pause);
                break;
            case VideoDownloadInfo.STATE_DOWNLOAD_FAILED:
            	ThemeUtil.setTextColor(R.attr.t_7, speedView);
                speedView.setText(R.string.button_retry);
                break;
            // Unlike the other cases, the bar is also reset to 0 for a needed redownload.
            case VideoDownloadInfo.STATE_NEED_REDOWNLOAD:
            	ThemeUtil.setTextColor(R.attr.t_7, speedView);
                speedView.setText(R.string.button_redownload);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                break;
            case VideoDownloadInfo.STATE_COMPLE:
                // A finished download asks the activity to refresh the whole list instead of
                // updating this row.
                mManagerActivity.refreshDownloadList();
                break;
            default:
                break;
		}
	}

	private void onProgressUpdate(VideoDownloadInfo downloadInfo, int totalSize,
			int dealtSize) {
		// Like onDownloadStateChange, the list copy is updated before the visible-holder check, so
		// off-screen rows still get fresh state and speed.
		if (downloadInfo == null ||
                TextUtils.isEmpty(downloadInfo.mVideoUrl)) {
			return;
		}
		ViewHolderLoaded viewHolderLoaded = mUrlLoadedHolderMap.get(downloadInfo.mVideoId);
		updateList(downloadInfo);
		if (viewHolderLoaded == null
				|| !downloadInfo.mVideoId
						.equals(viewHolderLoaded.videoId)) {
			return;
		}
        
		int process = TContext.calcListDownloadingProcess(downloadInfo.mDownloadSize, downloadInfo.getmTotalSize(),
				downloadInfo);
        Log.v("DownloadManageAdapter", "mDownloadSize:" + downloadInfo.mDownloadSize + " totalSize:"
                + downloadInfo.getmTotalSize());
		// Switches back to the running-style drawable, keeping the old bounds and forcing a redraw
		// with the same + 5 detour as changeLoadState.
		Rect r = viewHolderLoaded.mProgress.getProgressDrawable().getBounds();
		viewHolderLoaded.mProgress.setProgressDrawable(mManagerActivity.getResources().getDrawable(R.drawable.download_seekbar));
        viewHolderLoaded.mProgress.getProgressDrawable().setBounds(r);
		viewHolderLoaded.mProgress.setProgress(process + 5);
		// Capped at 99 so a progress message never shows a full bar; reaching 100 comes only with
		// the state change. Example: process 100 shows as 99.
		viewHolderLoaded.mProgress.setProgress(process > 99 ? 99 : process);
		ThemeUtil.setTextColor(R.attr.t_7, viewHolderLoaded.mSpeed);
		viewHolderLoaded.mSpeed.setText(Tools.BaseTool.byteToString1(downloadInfo.curSpeed) + "/s");
		// A total of 0 means the size is not known yet, so the bytes fetched so far are shown
		// instead.
		if (totalSize == 0) {
		    viewHolderLoaded.mFileSize.setText(Tools.BaseTool.byteToString(dealtSize));
		} else {
		    viewHolderLoaded.mFileSize.setText(Tools.BaseTool.byteToString(totalSize));
		}
	}

	/**
	 * Copies state, process and speed into the first list entry with the same video id, since the
	 * message may carry a different object from the one the list holds. Other fields such as sizes
	 * are not copied.
	 */
	private void updateList(VideoDownloadInfo downloadInfo) {
		Iterator<VideoDownloadInfo> it = mLoadedList.iterator();
		while (it.hasNext()) {
			VideoDownloadInfo dInfo = it.next();
			if (downloadInfo.mVideoId.equals(dInfo.mVideoId)) {
				dInfo.setState(downloadInfo.mState);
				dInfo.mProcess = downloadInfo.mProcess;
				dInfo.curSpeed = downloadInfo.curSpeed;
				break;
			}
		}
	}
	
	/**
	 * Sends a report of the failed item (name, source URL, sizes, quality, network type, id, flag)
	 * under the api value video.downloadReport; the empty listeners mean the reply and any error
	 * are ignored.
	 */
	private void uploadDownloadInfo(VideoDownloadInfo info) {
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("download_filesize", String.valueOf(info.mDownloadSize));
	    if (info != null) {
	        params.put("name", info.mName);
	        params.put("source_url", info.mSourceUrl);
	    }
	    params.put("network_type", NetworkUtils.getCurrentNetType(ComponentContext.getContext()));
	    params.put("quality", info.mQuality);
	    params.put("source_filesize", String.valueOf(info.mTotalSize));
	    params.put("video_id", info.getmVideoId());
	    params.put("video_type", String.valueOf(info.mFlag));
	    params.put("api", "video.downloadReport");
	    GameApiClient.postReqWithUrl(params, "", new Response.Listener<String>() {

            @Override
            public void onStart() {
                
            }

            @Override
            public void onResponse(String response) {
                
            }
            
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                
            }
        } , false, URLHelper.LUA_VIDEO_PARSER_URL);
	}
	
	/** 按钮监听事件 */
	private View.OnClickListener mDownloadBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The tag is the ViewHolderLoaded that getView set on the row's item view.
			Object obj = v.getTag();
			if (mIsEditState) {
				if (obj instanceof DownloadManageAdapter.ViewHolderLoaded) {
					// mPosition is the list index from the last getView binding of this holder.
					int position = ((DownloadManageAdapter.ViewHolderLoaded) obj).mPosition;
					mManagerActivity.changeState(position);
					mManagerActivity.setBottomTvChange();
				}
			} else {
				if (obj instanceof DownloadManageAdapter.ViewHolderLoaded) {
					String videoId = ((DownloadManageAdapter.ViewHolderLoaded) obj).videoId;
					// State is read from the download controller's live record for this id, not
					// from the adapter's list copy.
					VideoDownloadInfo downloadInfo = DownLoadLogicCtrl.download.getDownloadInfoFromVideoId(videoId);
					if (downloadInfo != null) {
						int state = downloadInfo.getmState();
						// Taps closer than 600 ms apart are dropped, so a double tap can't pause
						// and then resume at once.
						if (allowNext()) {
							switch (state) {
                                case VideoDownloadInfo.STATE_WAITTING:
                                case VideoDownloadInfo.STATE_DOWNLOADING:
                                    // Waiting and running downloads are paused the same way.
                                    DownLoadLogicCtrl.download.pauseDownloadTask(downloadInfo, 1);
                                    break;
                                case VideoDownloadInfo.STATE_PAUSE:
                                    DownLoadLogicCtrl.download.startDownloadTask(downloadInfo, mICheckFileDownloadListener, false);
                                break;
                                case VideoDownloadInfo.STATE_DOWNLOAD_FAILED: {
                                    int count = 0;
                                    try {
                                        // An empty map is read as count 0 without a lookup. Any
                                        // exception here is swallowed, leaving count 0 and so
                                        // allowing a retry.
                                        if (!TextUtils.isEmpty(videoId) && 
                                              !mDownloadErrorCountMap.isEmpty()) {
                                            Integer storedCount = mDownloadErrorCountMap.get(videoId);
                                            count = storedCount == null ? 0 : storedCount;
                                        }
                                        mDownloadErrorCountMap.put(videoId, count + 1);
                                    } catch(Exception e) {
                                        
                                    }
                                    
                                    // Past the limit the source is treated as dead: a toast is
                                    // shown and a report is sent instead of a retry.
                                    if (count >=MAX_ERROR_COUNT) {
                                        ToastUtil.showToast(mManagerActivity, "视频源地址已失效");
                                        try {
                                            uploadDownloadInfo(downloadInfo);
                                        } catch(Exception e) {
                                            
                                        }
                                        
                                    } else {
                                        DownLoadLogicCtrl.download.startDownloadTask(downloadInfo, mICheckFileDownloadListener, false);
                                    }
                                }
                                break;
                                case VideoDownloadInfo.STATE_NEED_REDOWNLOAD: {
                                    // Parse type "2" re-resolves the source URL locally through
                                    // the Lua parser; any other type asks the server API again.
                                    if ("2".equals(downloadInfo.mParseType)) {
                                        mFetchVideoUrlTask = new FetchVideoUrlTask(downloadInfo);
                                        // From Honeycomb on, plain execute() runs tasks one at a
                                        // time; the thread pool executor lets this task run
                                        // without waiting behind other AsyncTasks.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            mFetchVideoUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            mFetchVideoUrlTask.execute();
                                        }
                                    } else {
                                        sendVideoParser(downloadInfo);
                                    }
                                break;
                                }
                                default:
                                    break;
							}
						}
					}

				}
			}
		}

	};
	
	/**
	 * Only the latest fetch task is kept, so cancelTask can stop only that one.
	 */
	private FetchVideoUrlTask mFetchVideoUrlTask;
	public void cancelTask() {
	    if(mFetchVideoUrlTask != null) {
	        // A cancelled AsyncTask does not get onPostExecute, so no quality dialog appears after
	        // cancelling.
	        mFetchVideoUrlTask.cancel(true);
	    }
	}
	
	/**
	 * Asks the server for fresh stream URLs for this video and quality and, on a usable reply,
	 * opens the quality dialog. mParseSuccess is reset here and set true only in the response
	 * listener, so the returned value shows whether that listener had already run.
	 */
	protected boolean sendVideoParser(final VideoDownloadInfo videoDownloadInfo){	    
        if (mProgress != null) {
            mProgress.hide();
        }
        mProgress = new LoadingProgressUtil(mManagerActivity);
        mProgress.show();
        mParseSuccess =false;

        LogUtil.e(TAG, "[Downloader] video url is failure  and parse again");
        try{
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", videoDownloadInfo.getmVideoId());
            // The request uses the api value video.report with the video id and current quality;
            // params[game] is sent empty.
            params.put("api", "video.report");
            params.put("params[game]", "");
            params.put("params[quality]", videoDownloadInfo.mQuality);
            GameApiClient.postReqWithUrl(params, "", new Response.Listener<String>() {

                @Override
                public void onStart() {
                    
                }

                @Override
                public void onResponse(String response) {
                    VideoParseBean bean = null;
                    try{
                    // JSON is parsed with fastjson; a parse failure leaves bean null.
                    bean = JSON.parseObject(response, VideoParseBean.class);
                    }catch(Exception e){
                        mParseSuccess =false;
                    }
                    // Without data no dialog opens and the indicator just hides, with no message
                    // to the user.
                    if(bean!=null&&bean.getData()!=null){
                        mParseSuccess = true;
                        showDefiChoosePopup(bean, videoDownloadInfo);
                    }
                    mProgress.hide();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mParseSuccess =false;
                    mProgress.hide();
                }
            }, false, URLHelper.VIDEO_WORK_API_URL);
        }catch( Exception e){
            mParseSuccess =false;
            mProgress.hide();
        }
        return mParseSuccess;
        
    }
	
    //弹出列表对话框
    public void showDefiChoosePopup(VideoParseBean videoInfoBean,final VideoDownloadInfo videoDownloadInfo) {
        // For each quality a direct URL wins; if it is empty but a list of multi-part MP4 URLs
        // exists, FileUtils.saveMultiVideoDownloadUrl writes a concat file and the path it returns
        // becomes that quality's URL. Sizes that fail to parse stay 0.
        if(videoInfoBean!=null){
            
            // getData() is not null-checked here; the call from sendVideoParser checks it first.
            final VideoBean model = videoInfoBean.getData().getVideoInfo();
            final List<String> downloadSelList = new ArrayList<String>();
            long sdFileSize = 0;
            long hdFileSize = 0;
            long shdFileSize = 0;
            // Cleared first so URLs left over from an earlier dialog can't appear as options.
            sd_url = null;
            hd_url = null;
            shd_url = null;
            if(!TextUtils.isEmpty(model.getVideo_urls().getSd())){
                sd_url = model.getVideo_urls().getSd();
                try {
                	sdFileSize = Long.parseLong(model.getVideo_sizes().getSd());
                } catch (Exception e) {
                    
                }
            }else{
                if(model.getVideo_urls().getMulti_mp4_sd().size()>0){
                    String url = FileUtils.saveMultiVideoDownloadUrl(model.getVideo_urls().getMulti_mp4_sd(), "sh", model.getId(), "index.concat");
                    if(!TextUtils.isEmpty(url)){
                        sd_url = url;
                    }
                    try {
                    	sdFileSize = Long.parseLong(model.getVideo_sizes().getMulti_mp4_sd());
                    } catch (Exception e) {
                    }
                }
            }
            
            if(!TextUtils.isEmpty(model.getVideo_urls().getHd())){
                hd_url = model.getVideo_urls().getHd();
                try {
                    hdFileSize = Long.parseLong(model.getVideo_sizes().getHd());
                } catch (Exception e) {
                }
            }else{
                if(model.getVideo_urls().getMulti_mp4_hd().size()>0){
                    String url = FileUtils.saveMultiVideoDownloadUrl(model.getVideo_urls().getMulti_mp4_hd(), "hd", model.getId(), "index.concat");
                    if(!TextUtils.isEmpty(url)){
                        hd_url = url;
                    }
                    try {
                        hdFileSize = Long.parseLong(model.getVideo_sizes().getMulti_mp4_hd());
                    } catch (Exception e) {

                    }
                }
            }
            
            if (!TextUtils.isEmpty(model.getVideo_urls().getShd())) {
                shd_url = model.getVideo_urls().getShd();
                try {
                    shdFileSize = Long.parseLong(model.getVideo_sizes()
                            .getShd());
                } catch (Exception e) {

                }
            } else {
                if(model.getVideo_urls().getMulti_mp4_shd().size()>0){
                    String url = FileUtils.saveMultiVideoDownloadUrl(model.getVideo_urls().getMulti_mp4_shd(), "shd", model.getId(), "index.concat");
                    if(!TextUtils.isEmpty(url)){
                        shd_url = url;
                    }
                    try {
                        shdFileSize = Long.parseLong(model.getVideo_sizes()
                                .getMulti_mp4_shd());
                    } catch (Exception e) {
                    }
                }

            }
            
            
            // Empty array used only to type the toArray call.
            String[] menuArray = new String[] {};
            // Options are added in order super-high, high, standard, and each label shows its size
            // only when the size is known (not 0).
            if (shd_url != null && !shd_url.equals("")){
                if (shdFileSize == 0) {
                    downloadSelList.add("超清下载");
                } else {
                    downloadSelList.add("超清下载" + "（" + Tools.BaseTool.byteToString(shdFileSize) + ")");
                }
            }
            if (hd_url != null && !hd_url.equals("")){
                if (hdFileSize == 0) {
                    downloadSelList.add("高清下载");
                } else {
                    downloadSelList.add("高清下载" + "(" + Tools.BaseTool.byteToString(hdFileSize) + ")");
                }
            }
            if (sd_url != null && !sd_url.equals("")) {
                if (sdFileSize == 0) {
                    downloadSelList.add("标清下载");
                } else {
                    downloadSelList.add("标清下载" + "(" + Tools.BaseTool.byteToString(sdFileSize) + ") ");
                }
            }
            
            // With no usable URL no dialog is shown and the download stays as it was.
            if(downloadSelList.size()==0){
                return;
            }

            try {
                if (mManagerActivity != null) {
                    // Final copies so the click listener can read the sizes.
                    final long finalShdFileSize = shdFileSize;
                    final long finalHdFileSize = hdFileSize;
                    final long finalSdFileSize = sdFileSize;
                    new AlertDialog.Builder(mManagerActivity)
                            .setTitle(mManagerActivity.getString(R.string.dialog_retry_video_download_tips))
                            .setItems(downloadSelList.toArray(menuArray), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The old record is removed from the controller before the
                                    // same info object is restarted with the new URL.
                                    DownLoadLogicCtrl.download.removeDownloadInfo(videoDownloadInfo);
                                    ViewHolderLoaded viewHolderLoaded = mUrlLoadedHolderMap.get(videoDownloadInfo.mVideoId);
                                    if (downloadSelList != null && downloadSelList.size() > 0) {
                                        String url = "";
                                        String quality = "";
                                        // The choice is resolved by the label text, not by index,
                                        // so it stays correct whichever options were left out.
                                        if (downloadSelList.get(which).contains("超清下载")) {
                                            url = shd_url;
                                            quality = "shd";
                                            viewHolderLoaded.mQualityTv.setText("超清");
                                            videoDownloadInfo.setmTotalSize((int)finalShdFileSize);
                                        } else if (downloadSelList.get(which).contains("高清下载")) {
                                            url = hd_url;
                                            quality = "hd";
                                            viewHolderLoaded.mQualityTv.setText("高清");
                                            videoDownloadInfo.setmTotalSize((int)finalHdFileSize);
                                        } else if (downloadSelList.get(which).contains("标清下载")) {
                                            url = sd_url;
                                            quality = "sd";
                                            viewHolderLoaded.mQualityTv.setText("标清");
                                            videoDownloadInfo.setmTotalSize((int)finalSdFileSize);
                                        }
                                        // Registers the holder again under the id, since the
                                        // record was just removed and restarted.
                                        mUrlLoadedHolderMap.put(videoDownloadInfo.mVideoId, viewHolderLoaded);

                                        // Resets the downloaded size so the progress starts from
                                        // zero on the new URL.
                                        videoDownloadInfo.mDownloadSize = 0;
                                        videoDownloadInfo.setURL(url);
                                        videoDownloadInfo.setQuality(quality);
                                        // The download type comes from the URL text, checked in
                                        // this order: "m3u8" gives 1, "mp4" gives 0,
                                        // "index.concat" gives 2, anything else 0. Example:
                                        // "x/list.m3u8" gives 1, while a concat path that also
                                        // contains "mp4" gives 0 because that test comes first.
                                        if (url.contains("m3u8")) {
                                            videoDownloadInfo.mFlag = 1;
                                        } else if (url.contains("mp4")) {
                                            videoDownloadInfo.mFlag = 0;
                                        } else if (url.contains("index.concat")) {
                                            videoDownloadInfo.mFlag = 2;
                                        } else {
                                            videoDownloadInfo.mFlag = 0;
                                        }
                                        videoDownloadInfo.mDownloadSize = 0;
                                        DownLoadLogicCtrl.download.startDownloadTask(videoDownloadInfo, mICheckFileDownloadListener, false);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                }
            } catch (Exception e) {
                
            }
        
        }
    }
    
    /** 通过Lua解析源地址重新获取下载地址 */
    class FetchVideoUrlTask extends AsyncTask<Void, String, String> {
        /**
         * Runs the Lua parser on the stored source URL off the UI thread, then offers the
         * qualities it finds in the same kind of dialog as showDefiChoosePopup, but without sizes
         * and without clearing the shared URL fields first.
         */
        private String source_url;
        private VideoDownloadInfo mVideoDownloadInfo;
        
        public FetchVideoUrlTask(VideoDownloadInfo info) {
            source_url =  info.mSourceUrl;
            mVideoDownloadInfo = info;
        }
        
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Any parser exception is swallowed, so an empty string goes to onPostExecute.
            String result = "";
            try {
                result = LuaParserManage.getInstance().parseVideo(source_url,mVideoDownloadInfo.getmVideoId());
            } catch(Exception e) {
                
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            VideoLuaParserModel videoLuabase = null;
            try {
                videoLuabase = (VideoLuaParserModel)new VideoLuaBaseParser().parse(result);
                // The failure counter for this video resets only when the parse succeeds.
                mDownloadErrorCountMap.put(mVideoDownloadInfo.getmVideoId(), 0);
            } catch (ParseException e) {
            }
            // On a ParseException videoLuabase stays null and nothing is shown.
            if (videoLuabase != null) {
                final List<String> menuList = new ArrayList<String>();
                // Each non-empty URL from the model adds a labelled option and stores the URL in
                // the field that the click handler reads for that label. If all three are empty,
                // the dialog still opens with only the cancel button.
                if(!TextUtils.isEmpty(videoLuabase.getSd_url())){
                        menuList.add("超清下载");
                        shd_url = videoLuabase.getSd_url();
                } 
                if(!TextUtils.isEmpty(videoLuabase.getHd_url())) {
                        menuList.add("高清下载");
                        hd_url = videoLuabase.getHd_url();
                }
                if(!TextUtils.isEmpty(videoLuabase.getShd_url())) {
                        menuList.add("标清下载");
                        sd_url = videoLuabase.getShd_url();
                }
                String[] menuArray = new String[]{};
                
                if(mManagerActivity != null) {
                        new AlertDialog.Builder(mManagerActivity)
                        .setTitle(mManagerActivity.getString(R.string.dialog_retry_video_download_tips))
                        .setItems(menuList.toArray(menuArray), new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same restart steps as in showDefiChoosePopup, except that no
                                    // total size is set, so it keeps whatever value the record
                                    // already had.
                                    DownLoadLogicCtrl.download.removeDownloadInfo(mVideoDownloadInfo);
                                    ViewHolderLoaded viewHolderLoaded = mUrlLoadedHolderMap.get(mVideoDownloadInfo.mVideoId);
                                    if (menuList != null && menuList.size() > 0) {
                                        String url = "";
                                        String quality = "";
                                        if (menuList.get(which).contains("超清下载")) {
                                            url = shd_url;
                                            quality="shd";
                                            viewHolderLoaded.mQualityTv.setText("超清");
                                        } else if (menuList.get(which).contains("高清下载")) {
                                            url = hd_url;
                                            quality="hd";
                                            viewHolderLoaded.mQualityTv.setText("高清");
                                        } else if (menuList.get(which).contains("标清下载")) {
                                            url = sd_url;
                                            quality="sd";
                                            viewHolderLoaded.mQualityTv.setText("标清");
                                        }
                                        mUrlLoadedHolderMap.put(mVideoDownloadInfo.mVideoId, viewHolderLoaded);
                                        
                                        mVideoDownloadInfo.mDownloadSize=0;
                                        mVideoDownloadInfo.setURL(url);
                                        mVideoDownloadInfo.setQuality(quality);
                                        // Same ordered URL test for the download type as in
                                        // showDefiChoosePopup.
                                        if(url.contains("m3u8")){
                                            mVideoDownloadInfo.mFlag=1;
                                        }else if(url.contains("mp4")){
                                            mVideoDownloadInfo.mFlag=0;
                                        }else if(url.contains("index.concat")){
                                            mVideoDownloadInfo.mFlag=2;
                                        }else{
                                            mVideoDownloadInfo.mFlag=0;
                                        }
                                        mVideoDownloadInfo.mDownloadSize = 0;
                                        DownLoadLogicCtrl.download.startDownloadTask(mVideoDownloadInfo, mICheckFileDownloadListener, false);
                                    }
                                    
                                }
                            })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                } 
            }
        }
    }

	/**
	 * Throttles to one accepted call per 600 ms. lastTime starts at 0, so the first call passes.
	 * Rejected calls don't move lastTime. Example: accepted at 1000, rejected at 1400 (400 ≤ 600),
	 * accepted again at 1601.
	 */
	public boolean allowNext() {
        long now = System.currentTimeMillis();
        if(now-lastTime<=600){
            return false;
        }else{
            lastTime = now;
        }
        return true;
    }
	public long lastTime;

	/**
	 * A null list is replaced by an empty one. The given list object itself is kept, so updateList
	 * writes into the caller's entries.
	 */
	public void setListData(List<VideoDownloadInfo> data) {
		if (data == null) {
			data = new ArrayList<VideoDownloadInfo>();
		}
		mLoadedList = data;
	}

	/**
	 * Fetched from the activity once and cached.
	 */
	private LayoutInflater getLayoutInflater() {
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mManagerActivity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		return mLayoutInflater;
	}

	public int getloadedListSize() {
		return mLoadedList == null ? 0 : mLoadedList.size();
	}

	/**
	 * Clearing the list empties the caller's list too, since setListData keeps it by reference.
	 * Handler messages that arrive later are dropped because mManagerActivity is now null.
	 */
	public void destroy() {
		mLayoutInflater = null;
		mManagerActivity = null;
		if (mLoadedList != null) {
			mLoadedList.clear();
			mLoadedList = null;
		}
		mDownloadBtnListener = null;
		mLoadedList = null;
	}

	public void onPause() {
		if (popContextMenu != null) {
			popContextMenu.disMiss();
		}
	}

	@Override
	public int getCount() {
		return mLoadedList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLoadedList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View contextView, ViewGroup parent) {

		ViewHolderLoaded holder;
		if (contextView == null) {
			// Inflated without a parent, so the root's layout params come from the ListView.
			contextView = getLayoutInflater().inflate(
					R.layout.game_download_list_item, null);
			holder = new ViewHolderLoaded();
			holder.mVideoCoverIv = (ImageView) contextView.findViewById(R.id.icon);
			holder.mName = (TextView) contextView.findViewById(R.id.name);
			holder.mProgress = (ProgressBar) contextView.findViewById(R.id.process);
			holder.mSpeed = (TextView) contextView.findViewById(R.id.speed);
			holder.mVideoItem = contextView.findViewById(R.id.video_item);
			holder.mFileSize = (TextView) contextView.findViewById(R.id.filesize);
			holder.mSelectedCb = (CheckBox) contextView.findViewById(R.id.download_manager_item_cb);
			holder.mEditNameTv = (TextView) contextView.findViewById(R.id.edit_name);
			holder.mEditSizeTv = (TextView) contextView.findViewById(R.id.edit_size);
			holder.mQualityTv = (TextView) contextView.findViewById(R.id.download_manager_item_quality);
			holder.mInfoLayout = (RelativeLayout) contextView.findViewById(R.id.down_manager_info_rl);
			holder.mEditLayout = (RelativeLayout) contextView.findViewById(R.id.down_manager_edit_rl);
			// The holder is tagged on the item view for the click listener and on the row for
			// recycling.
			holder.mVideoItem.setTag(holder);
			contextView.setTag(holder);
		} else {
			holder = (ViewHolderLoaded) contextView.getTag();
		}
		VideoDownloadInfo downloadInfo = mLoadedList.get(position);
		if (downloadInfo != null) {

		    try {
                // Non-numeric ids throw and are ignored, leaving whatever id the recycled view
                // had.
                holder.mVideoItem.setId(Integer.parseInt(downloadInfo.mVideoId));
            } catch (Exception e) {
            }
			// With no total size, the size from getdlSize is shown instead.
			String totalSize = Tools.BaseTool.byteToString(downloadInfo.getmTotalSize() == 0 ? downloadInfo.getdlSize() : downloadInfo.getmTotalSize());
			// Edit mode shows the checkbox and the name-and-size layout and does not register the
			// holder in mUrlLoadedHolderMap; only the normal branch does, so live updates target
			// rows bound in normal mode.
			if (mIsEditState) {
				holder.mSelectedCb.setVisibility(View.VISIBLE);
				holder.mInfoLayout.setVisibility(View.GONE);
				holder.mEditLayout.setVisibility(View.VISIBLE);
				holder.mSelectedCb.setChecked(downloadInfo.getIsChecked());
				holder.mEditNameTv.setText(downloadInfo.mName);
                if (downloadInfo.getmTotalSize() != 0) {
                    holder.mEditSizeTv.setText(totalSize);
                } else {
                    holder.mEditSizeTv.setText(Tools.BaseTool.byteToString(downloadInfo.getdlSize()));
                }

				holder.videoId = downloadInfo.mVideoId;
			} else {
				holder.mSelectedCb.setVisibility(View.GONE);
				holder.mInfoLayout.setVisibility(View.VISIBLE);
				holder.mEditLayout.setVisibility(View.GONE);
				holder.mSelectedCb.setChecked(false);
				// Registering here lets handler callbacks reach this row without rebinding the
				// list.
				mUrlLoadedHolderMap.put(downloadInfo.mVideoId, holder);
				holder.videoId = downloadInfo.mVideoId;
				holder.mName.setText(downloadInfo.mName);
				renameDownloadState(downloadInfo, holder.mSpeed);
			}
			int process = TContext.calcListDownloadingProcess(
					downloadInfo.mDownloadSize,
					downloadInfo.getmTotalSize(), downloadInfo);
			
			final String quality = downloadInfo.getQuality();
			String qualityView = "";
	        // Only "hd" and "shd" get their own label; any other value, null included, is shown as
	        // standard quality.
	        if ("hd".equals(quality)) {
	        	qualityView= mManagerActivity.getResources().getString(R.string.download_quality_hd);
	        } else if ("shd".equals(quality)) {
	        	qualityView= mManagerActivity.getResources().getString(R.string.download_quality_shd);
	        } else {
	        	qualityView= mManagerActivity.getResources().getString(R.string.download_quality_sd);
	        }
			
			// With an unknown total, segmented downloads show progress as segments done over
			// segment count, computed in long to avoid int overflow. Example: segment 3 of 12
			// gives 25. With no segment count the bar keeps whatever value the recycled view had.
			if (downloadInfo.getmTotalSize() == 0) {
			    holder.mFileSize.setText(Tools.BaseTool.byteToString(downloadInfo.mDownloadSize));
			    if (downloadInfo.downloadM3u8FileCount > 0) {
			        int m3u8Process = (int)(100L*downloadInfo.currentDownloadM3u8Index/downloadInfo.downloadM3u8FileCount);
			        holder.mProgress.setProgress(m3u8Process);
			    }
			} else {
			    holder.mFileSize.setText(totalSize);
	            holder.mProgress.setProgress(process);
			}
            holder.mQualityTv.setText(qualityView);
			ImageLoader.getInstance().displayImage(downloadInfo.mImageUrl, holder.mVideoCoverIv,
			        GlobalDefine.gloablImageWhiteOption);
			// Kept for the edit-mode click, which passes it to the activity.
			holder.mPosition = position;
			holder.mVideoItem.setOnClickListener(mDownloadBtnListener);
		}
		return contextView;
	}

	/**
	 * 根据下载状态设置状态文字
	 */
	public void renameDownloadState(VideoDownloadInfo downloadInfo, TextView mTextView) {
		// Sets the status text when a row is bound, which differs from changeLoadState in places:
		// a failed download shows "waiting" while offline, a needed redownload shows the pause
		// text, and a running one shows its speed, or "waiting" when the speed formats as "0B".
		// For any other state the text is left as the recycled view had it.
		Resources res = mManagerActivity.getResources();
		if (VideoDownloadInfo.STATE_PAUSE == downloadInfo.mState) {
		    ThemeUtil.setTextColor(R.attr.t_7, mTextView);
		    mTextView.setText(res.getString(R.string.button_pause));

		} else if (downloadInfo.mState == VideoDownloadInfo.STATE_WAITTING) {
		    ThemeUtil.setTextColor(R.attr.t_2, mTextView);
		    mTextView.setText(res.getString(R.string.button_waiting));
		} else if (VideoDownloadInfo.STATE_DOWNLOAD_FAILED == downloadInfo.mState) {
		    ThemeUtil.setTextColor(R.attr.t_7, mTextView);
		    if (NetworkUtils.isConnect(mManagerActivity)) {
		        mTextView.setText(R.string.button_retry);
		    } else {
		        mTextView.setText(R.string.button_waiting);
		    }

		} else if (VideoDownloadInfo.STATE_NEED_REDOWNLOAD == downloadInfo.mState) {
		    ThemeUtil.setTextColor(R.attr.t_7, mTextView);
		    mTextView.setText(res.getString(R.string.button_pause));

		} else if (downloadInfo.mState == VideoDownloadInfo.STATE_DOWNLOADING) {
		    ThemeUtil.setTextColor(R.attr.t_7, mTextView);
		    if ("0B".equals(Tools.BaseTool.byteToString1(downloadInfo.curSpeed))) {
		        mTextView.setText(res.getString(R.string.button_waiting));
		    } else {
		        mTextView.setText(Tools.BaseTool.byteToString1(downloadInfo.curSpeed) + "/s");
		    }
		}
	}
	
	/**
	 * 下载状态处理handler
	 */
	private static class VideoDownloadHandler extends Handler {
	    
		/**
		 * A weak reference, so queued messages don't keep the adapter, and through it the
		 * activity, in memory.
		 */
		private final WeakReference<DownloadManageAdapter> mAdapterRef;
		
		public VideoDownloadHandler(DownloadManageAdapter adapter) {
		    mAdapterRef = new WeakReference<DownloadManageAdapter>(adapter);
		}
		
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadManageAdapter adapter = mAdapterRef.get();
            // Messages are dropped once the adapter is collected, destroyed or its activity is
            // finishing, so no view is touched after teardown.
            if (adapter == null ||
                adapter.mManagerActivity == null ||
                adapter.mManagerActivity.isFinishing()) {
                return;
            }
            // obj must be a VideoDownloadInfo for every what value, or this cast throws.
            VideoDownloadInfo downloadInfo = (VideoDownloadInfo)msg.obj;
            switch (msg.what) {
                // Code 1100 is progress, with arg1 as the total size and arg2 as the bytes done.
                case 1100:
                    adapter.onProgressUpdate(downloadInfo, msg.arg1, msg.arg2);
                    break;
                case 1101:
                case 1102:
                    adapter.onDownloadStateChange(downloadInfo);
                    break;

                default:
                    break;
            }
        }
	}

	/** 已下载列表的ViewHolder */
	static class ViewHolderLoaded {
		/**
		 * Cached row views for one list item; the same holder is reused as rows scroll.
		 */
		TextView mName = null;
		ProgressBar mProgress = null;
		TextView mSpeed = null;
		TextView mFileSize = null;
		CheckBox mSelectedCb = null;
		ImageView mVideoCoverIv = null;
		RelativeLayout mInfoLayout = null;
		RelativeLayout mEditLayout = null;
        TextView mEditNameTv = null;
        TextView mEditSizeTv = null;
        TextView mQualityTv = null;
		View mVideoItem = null;
		/**
		 * Id of the video this holder currently shows; update callbacks compare it with the id
		 * they were looked up by.
		 */
		String videoId = "";
		
		int mPosition = 0;

		/**
		 * Detaches the click listener and tag from the item view and clears the id, so no later
		 * tap or update reaches this holder.
		 */
		public void destroy() {
			if (mVideoItem != null) {
				mVideoItem.setOnClickListener(null);
				mVideoItem.setTag(null);
			}
			videoId = null;
		}
	}
	
	public void setEditState(boolean mIsEditState) {
		// Clicks read the new mode at once, but rows change layout only when they are bound again.
		this.mIsEditState = mIsEditState;
	}

}
