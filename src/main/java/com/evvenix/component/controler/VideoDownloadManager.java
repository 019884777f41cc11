/*
 * Gates and steers video downloads by network type and free storage, as a lazily created singleton
 * whose receivers act only after init is called. checkNetworkAndDownload asks canDownload for a
 * LIMIT_ code and passes it on to a listener callback. canDownload checks connectivity first, then
 * calStorageSize for the task's target volume, then the link type. init registers two broadcast
 * receivers: one pauses all tasks when external media is ejected, and the other pauses or restarts
 * all tasks and rewrites stored task states as connectivity changes. destory unregisters both
 * receivers and drops the shared instance along with its context.
 */
package com.evvenix.component.controler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.evvenix.component.ComponentContext;
import com.evvenix.component.TContext;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.dowaload.multiplex.FileDownload;
import com.evvenix.dowaload.multiplex.http.Apn;
import com.evvenix.download.R;
import com.evvenix.support.component.util.ToastUtil;

import java.util.List;

public class VideoDownloadManager {
	
	/**
	 * Codes returned by canDownload and calStorageSize; LIMIT_CAN_DOWNLOAD (0) means no limit
	 * applies, and each nonzero code they return names the check that failed.
	 */
	public static final int LIMIT_NOT_WIFI = 1;
	public static final int LIMIT_NETWORK_DISCONNECT = 3;
	public static final int LIMIT_STORAGE_PHONE_LOW = 6;
    public static final int LIMIT_STORAGE_SDCARD_LOW = 7;
    public static final int LIMIT_SDCARD_UNMOUNTED = 8;
    public static final int LIMIT_UNKNOW = 1001;
    public static final int LIMIT_CAN_DOWNLOAD = 0;
	
	private static final String  TAG = "VideoDownloadManager";
	
	private static VideoDownloadManager mInstance = null;
	private Context mContext = null;
	/**
	 * Guards unregisterSdCardMountReceiver so it unregisters only after
	 * registerSdCardMountReceiver has run, and only once per registration.
	 */
	private static boolean mIsRegisterSdcardReceiver = false;
	private boolean mFirstSdCardMount = true;
	
	/**
	 * Both are refreshed by myNetReceiver on every connectivity broadcast and are read only there.
	 */
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	
	private VideoDownloadManager() {
		mContext = ComponentContext.getContext();
	}
	
	/**
	 * Records the current mount state, then registers the media and connectivity receivers;
	 * without this call no broadcast reaches the manager.
	 */
	public void init(){
		loadDownLoadVideoInfo(null);
		
		mFirstSdCardMount = isSdcardMounted();
	    registerSdCardMountReceiver();
	    
	    regiseterNetworkReceiver();
	}
	
	/**
	 * Double-checked locking on the TAG string constant creates the single instance on first use;
	 * the constructor reads ComponentContext, so that context must be set before the first call.
	 */
	public static VideoDownloadManager getInstance(){
		if(mInstance == null){
			synchronized (TAG) {
				if(mInstance == null){
					mInstance = new VideoDownloadManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Unregisters both receivers, catching the exception Android throws for a receiver that is not
	 * registered, then clears the instance so the next getInstance builds a fresh manager that
	 * needs init again.
	 */
	public void destory(){
		if(mInstance != null){
			mInstance.unregisterSdCardMountReceiver();
			if(myNetReceiver != null){
				try {
					mContext.unregisterReceiver(myNetReceiver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			mInstance.mContext = null;
			mInstance = null;
		}
	}
	
	/**
	 * 弹出对话框提示网络情况，执行对应的下载    下载之前必须调用
	 * @param vdInfo
	 * @param listener
	 * @return true 为直接下载  
	 */
	public boolean checkNetworkAndDownload(VideoDownloadInfo vdInfo,ICheckFileDownloadListener listener){
		
	    // With a null listener the limit is computed but true is returned whatever it is. With a
	    // listener, only LIMIT_CAN_DOWNLOAD or a code outside the switch leaves the result true. A
	    // null vdInfo stands for all tasks, which selects onLimitNotWifiAllStart instead of
	    // onLimitNotWifiStart.
	    int limit = canDownload(vdInfo);
	    boolean result = true;
	    if(listener != null){
	    	switch (limit) {
			case LIMIT_NOT_WIFI:
				result = false;
				if(vdInfo == null){
					listener.onLimitNotWifiAllStart();	
				}else{
					listener.onLimitNotWifiStart(vdInfo);
				}
				break;
			case LIMIT_NETWORK_DISCONNECT:
				result = false;
				listener.onLimitNetworkDisconnect(vdInfo);	
				break;
				
			// Phone-low, SD-low and unmounted share one storage callback, so the listener receives
			// the same call for all three.
			case LIMIT_STORAGE_PHONE_LOW :
			case LIMIT_STORAGE_SDCARD_LOW:
		    case LIMIT_SDCARD_UNMOUNTED:
				result = false;
				listener.onLimitStorageLow(vdInfo);
				break;
		    }
	    }
	    return result;
	}
	
	public void loadDownLoadVideoInfo(Handler  handler){
	}
	
	/**
	 * 判断是否允许下载任务
	 * @param vdInfo 为null 是全部下载，其他支持传入vdInfo对象
	 */
	public int canDownload(VideoDownloadInfo vdInfo){
	    
		// Order matters: no connection wins over storage, and storage wins over link type. For
		// example, being connected on 3G with enough space gives LIMIT_NOT_WIFI, while being on 3G
		// with the SD card unmounted gives LIMIT_SDCARD_UNMOUNTED. A connection that is neither
		// 2G/3G nor Wi-Fi keeps LIMIT_CAN_DOWNLOAD.
		int result = LIMIT_CAN_DOWNLOAD;
	    if(!Apn.isNetworkConnected()){
	        return LIMIT_NETWORK_DISCONNECT;
	    }else{
	        int sizeNotify = calStorageSize(vdInfo);
	        if(sizeNotify == LIMIT_CAN_DOWNLOAD){
	            if(Apn.is3GOr2GMode()){
	                result = LIMIT_NOT_WIFI;
	            }else if(Apn.isWifiMode()){
	                result = LIMIT_CAN_DOWNLOAD;
	            }
	        }else{
	            result = sizeNotify;
	        }
	    }
	    return result;
	}
	
	public int calStorageSize(VideoDownloadInfo vdInfo){
	    int result = LIMIT_CAN_DOWNLOAD;
	    if(vdInfo != null){
	        // Space still needed: for example, a total of 500 with 200 downloaded needs 300.
	        // getmTotalSize falls back to mInitTotalSize while both sizes are zero.
	        long needStorage = vdInfo.getmTotalSize() - vdInfo.mDownloadSize;
	        
	        boolean isPhone = false;
	        boolean isSdcard = false;
	        
	        // A path under the app's internal files dir counts as phone storage and any other
	        // non-empty path as SD card; a null or empty path matches neither and leaves
	        // LIMIT_CAN_DOWNLOAD.
	        if(vdInfo.getPath() != null && vdInfo.getPath().length() > 0){
	            if(vdInfo.getPath().startsWith(ComponentContext.getContext().getFilesDir().getPath())){
	                isPhone = true;
	            }else{
	                isSdcard = true;
	            }
	        }
	        
	        // Phone storage with enough room skips the else-if, because isSdcard is false, and
	        // returns LIMIT_CAN_DOWNLOAD. For the SD card, the mount state is checked before
	        // capacity.
	        if(isPhone && TContext.getPhoneStorageCapacity() < needStorage){
	            result = LIMIT_STORAGE_PHONE_LOW;
	        }else if(isSdcard){
	            String status = Environment.getExternalStorageState();
	            if(!Environment.MEDIA_MOUNTED.equals(status)){
	                result = LIMIT_SDCARD_UNMOUNTED;
	            }else{
	                if(TContext.getExternalStorageCapacity() < needStorage){
	                    result = LIMIT_STORAGE_SDCARD_LOW;
	                }
	            }
	        }
	    }
	    return result;
	}
	
	private void registerSdCardMountReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: URI, so the filter must declare that scheme for these
        // actions to match.
        intentFilter.addDataScheme("file");

        if(ComponentContext.getContext() != null){
        	ComponentContext.getContext().registerReceiver(MsdCardMountReceiver, intentFilter);
        }
        mIsRegisterSdcardReceiver = true;
    }
	
	private void regiseterNetworkReceiver(){
	 	 IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE"); 
         mContext.registerReceiver(myNetReceiver, intentFilter);
	}
	
	private void unregisterSdCardMountReceiver() {
		if(mIsRegisterSdcardReceiver){
			try {
				ComponentContext.getContext().unregisterReceiver(MsdCardMountReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mIsRegisterSdcardReceiver = false;
		}
    }
	
	private final BroadcastReceiver MsdCardMountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String intentStr = intent.getAction();
            // Only ACTION_MEDIA_EJECT pauses tasks; bad removal, removal and unmount actions are
            // received but change nothing here.
            if(!Intent.ACTION_MEDIA_MOUNTED.equals(intentStr) && Intent.ACTION_MEDIA_EJECT.equals(intentStr)){
            	FileDownload.pauseAllDownloadTask();
            }
        }
    };
    
    /**
     * Read once by init to seed mFirstSdCardMount.
     */
    private boolean isSdcardMounted(){
    	String status = Environment.getExternalStorageState();
    	return Environment.MEDIA_MOUNTED.equals(status);
    }
    
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
	        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
	        	// The service and active network are read again on each broadcast; a null or
	        	// unavailable network takes the disconnect branch below.
	        	mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        	netInfo = mConnectivityManager.getActiveNetworkInfo();
	        	List<VideoDownloadInfo> list = VideoDownloadInfoDataManager.getInstance().getDownloading();
	        	if (netInfo != null && netInfo.isAvailable()) {
	        		// On 2G/3G every task is paused, and both downloading and waiting entries are
	        		// stored as paused so they stay paused; a connected Wi-Fi network instead
	        		// restarts all tasks.
	        		if (Apn.is3GOr2GMode()) {
	        			FileDownload.pauseAllDownloadTask();
	        			if(list != null && list.size() > 0) {
	        				for(int i = 0; i < list.size(); i++) {
	        					VideoDownloadInfo downloadInfo = list.get(i);
	        					if(downloadInfo.mState == VideoDownloadInfo.STATE_DOWNLOADING ||
	        							downloadInfo.mState == VideoDownloadInfo.STATE_WAITTING) {
	        						downloadInfo.mState = VideoDownloadInfo.STATE_PAUSE;
	        						VideoDownloadInfoDataManager.getInstance().updateDownloadInfo(downloadInfo);
	        					}
	        				}
	        			}
	        		} else {
	        			if(Apn.isNetworkConnected() && Apn.isWifiMode()) {
	        				FileDownload.startAllDownloadTask();
	        			}
	        		}
	        	} else {
	        		// With no connection only downloading entries are stored as paused, so waiting
	        		// entries keep their state; the toast appears only in this branch.
	        		if(!Apn.isNetworkConnected()) {
	        			FileDownload.pauseAllDownloadTask();
	        			if(list != null && list.size() > 0) {
	        				for(int i = 0; i < list.size(); i++) {
	        					VideoDownloadInfo downloadInfo = list.get(i);
	        					if(downloadInfo.mState == VideoDownloadInfo.STATE_DOWNLOADING) {
	        						downloadInfo.mState = VideoDownloadInfo.STATE_PAUSE;
	        						VideoDownloadInfoDataManager.getInstance().updateDownloadInfo(downloadInfo);
	        					}
	        				}
	        			}
	        			ToastUtil.showToast(mContext, mContext.getString(R.string.NETWORK_NOT_CONNECTED));
	        		}
				}
			}
		}
	};
	
	/**
	 * Replaces the shared instance directly, bypassing the lazy creation in getInstance.
	 */
	private static void setInstance(VideoDownloadManager instance){
        mInstance = instance;
    }
}
