/*
 * Holds the state of one video download task as mostly public mutable fields plus accessors, many
 * of which return this so calls can be chained. equals and hashCode rest only on mVideoUrl, so two
 * tasks with the same URL count as the same entry in collections. The total-size getter falls back
 * to mInitTotalSize until a real size or any progress is recorded. Notification state is kept as
 * bits in mHasNotifyFlag.
 */
package com.evvenix.component.data;

import java.util.Map;

public class VideoDownloadInfo {
	 
	 /**
	  * Values stored in mState; VideoDownloadManager moves DOWNLOADING and WAITTING entries to
	  * PAUSE when the network changes.
	  */
	 public static final int STATE_WAITTING = 0;
	 public static final int STATE_DOWNLOADING = 1;
	 public static final int STATE_PAUSE = 2;
   public static final int STATE_COMPLE = 3;
   public static final int STATE_DOWNLOAD_FAILED = 4;
   
   public static final int STATE_NEED_REDOWNLOAD = 11;
   public static final int STATE_DELETED = 999;
   
   public static final int TYPE_VIDEO = 8;
   
   /**
    * Independent bits of mHasNotifyFlag that can be set together; a flag of 3 has both.
    */
   public static final int BITMASK_HASSHOWNOTIFY = 0x01;// 是否已经提示用户过
   public static final int BITMASK_COMPLETE = 0x02;// 是否已经完成

	public String mId;
	
	public String mVideoId;
	
    public String mVideoUrl = "";

	public String mImageUrl = "";

    public String mPath = "";

    public String mName = "";
	
    public int mState = STATE_WAITTING;
	
	public long mFileID = 0;
	
	// 已经下载的文件大小
	public int mDownloadSize = 0;

	// 下载完成时间戳
	public long mDownloadFinishTime = 0;

	/**
	 * Bit set built from the BITMASK_ constants; within this class only setNotify,
	 * setNotifyComplete and clearNotifyFlag change it.
	 */
	public int mHasNotifyFlag = 0;

	
    // 初始进来时未从服务器获取到的总大小大小
	public int mInitTotalSize = 0;
	
	public int mProcess;
	
	public int mUsedTime = 0;
	
	public int mConnectNetworkUsedTime = 0;
	
	public int mMaxSpeed = 0 ;
	
	public long mStarttime = 0;
	
	public long mEndtime = 0;
    public long lastTime = 0;
	public long lastDownloadSize = 0;
	public long curSpeed = 0;
	
	public int downloadM3u8FileCount = 0;
	
	public int currentDownloadM3u8Index = 0;	//  当前下载m3u8下标
	
	/**
	 * isM3u8Download treats the values 1 and 2 as an M3u8 download; the default 0 does not count.
	 */
	public int mFlag = 0;
	
	public String mQuality = "";//视频分辨率   
	
	// 总大小
	public int mTotalSize = 0;
	
	public Map<String, String> mHeader;
	
	public String mM3u8FileStr = "";
	
	public String mParseType = "0";
	
	public String mSourceUrl;
	
	private boolean mIsFolder;
	private boolean mIsChecked;
	
	/**
	 * Declared with a void return type, so this is an ordinary method rather than a constructor;
	 * instances come from the implicit no-argument constructor.
	 */
	public void VideoDownloadInfo() {
	}
	
	public void setmM3u8FileStr(String mM3u8FileStr) {
        this.mM3u8FileStr = mM3u8FileStr;
    }
	
	public String getmM3u8FileStr() {
        return mM3u8FileStr;
    }
	
	public String getQuality() {
		return mQuality;
	}

	public void setQuality(String mQuality) {
		this.mQuality = mQuality;
	}
	
	public boolean isM3u8Download() {
    	return mFlag == 1 || mFlag == 2;
    }
	
	public String getmVideoId() {
		return mVideoId;
	}

	public void setmVideoId(String mVideoId) {
		this.mVideoId = mVideoId;
	}

	public Map<String, String> getmHeader() {
		return mHeader;
	}

	public void setmHeader(Map<String, String> mHeader) {
		this.mHeader = mHeader;
	}
	
	public void setmFlag(int flag){
		this.mFlag = flag;
	}

	/**
	 * Writes mDownloadSize, which also decides whether getmTotalSize falls back to mInitTotalSize.
	 */
	public VideoDownloadInfo setdlSize(int size){
		mDownloadSize = size;
		return this;
	}
	
	public int getdlSize(){
		return mDownloadSize;
	}
	
	/**
	 * Routed through setmTotalSize and getmTotalSize, so reads here get the same mInitTotalSize
	 * fallback.
	 */
	public VideoDownloadInfo setTotalSize(int size){
		setmTotalSize(size);
		return this;
	}
	
	public int getTotalSize(){
		return getmTotalSize();
	}
	
	public VideoDownloadInfo setURL(String url){
		mVideoUrl = url;
		return this;
	}
	
	public String getURL(){
		return mVideoUrl;
	}
	
	public VideoDownloadInfo setPath(String path){
		mPath = path;
		return this;
	}
	
	public VideoDownloadInfo setName(String name){
		mName = name;
		return this;
	}
	
	public String getPath(){
		return mPath;
	}
	
	/**
	 * 
	 * @param state
	 *            --当前文件下载状态值
	 */
	public VideoDownloadInfo setState(int state){
		setmState(state);
		return this;
	}
	
	/**
	 * 
	 * @return state-当前文件下载状态值<br/>
	 */
	public int getState(){
		return getmState();
	}
	
	/**
	 * 
	 * @param date
	 *            -完成时间，单位：毫秒
	 */
	public VideoDownloadInfo setDate(long date){
		mDownloadFinishTime = date;
		return this;
	}
	
	/**
	 * 
	 * @return 当前文件下载完成时间（毫秒）
	 */
	public long getDate(){
		return mDownloadFinishTime;
	}

	public VideoDownloadInfo setFileID(long fileID){
		mFileID = fileID;
		return this;
	}
	
	public long getFileID(){
		return mFileID;
	}
	
	/**
	 * Returns mInitTotalSize only while both mTotalSize and mDownloadSize are zero. For example,
	 * with init 800, total 0 and downloaded 0 it gives 800, but once downloaded reaches 50 with
	 * total still 0 it gives 0.
	 */
	public int getmTotalSize() {
    	if(mTotalSize == 0 && mDownloadSize == 0){
    		return mInitTotalSize;
    	}
        return mTotalSize;
    }

    public void setmTotalSize(int mTotalSize) {
        this.mTotalSize = mTotalSize;
    }
	
	public boolean hasNotify(){
		// Masks one bit: a flag of 2 gives false here, while 1 or 3 gives true.
		return (mHasNotifyFlag & BITMASK_HASSHOWNOTIFY) == BITMASK_HASSHOWNOTIFY;
	}
	
	public void setNotify(){
	    mHasNotifyFlag |= BITMASK_HASSHOWNOTIFY;
	}
	
	public boolean hasNotifyComplete(){
		return (mHasNotifyFlag & BITMASK_COMPLETE) == BITMASK_COMPLETE;
	}
	
	public void setNotifyComplete(){
		mHasNotifyFlag |= BITMASK_COMPLETE;
	}
	
	/**
	 * Resets both bits at once, so hasNotify and hasNotifyComplete both return false afterwards.
	 */
	public void clearNotifyFlag(){
		mHasNotifyFlag = 0;
	}
	
	public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// Equality uses only mVideoUrl; when the other object's URL is null the result is false,
		// so two distinct infos with null URLs are unequal.
		if (o != null && (o instanceof VideoDownloadInfo)) {
			VideoDownloadInfo other = (VideoDownloadInfo) o;
			if (other.mVideoUrl != null) {
				return other.mVideoUrl.equals(this.mVideoUrl);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: a null URL hashes to 0, otherwise to the string hash times 33, so
		// equal URLs give equal hashes.
		int hashCode = 0;
		if (mVideoUrl != null) {
			hashCode += mVideoUrl.hashCode() * 33;
		}
		return hashCode;
	}

	@Override
	public String toString() {
		// Returns the URL itself, which may be null.
		return mVideoUrl;
	}

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmFileID(long mFileID) {
        this.mFileID = mFileID;
    }

    public void setmDownloadSize(int mDownloadSize) {
        this.mDownloadSize = mDownloadSize;
    }

    public void setmDownloadFinishTime(long mDownloadFinishTime) {
        this.mDownloadFinishTime = mDownloadFinishTime;
    }

    public void setmInitTotalSize(int mInitTotalSize) {
        this.mInitTotalSize = mInitTotalSize;
    }

    public void setmConnectNetworkUsedTime(int mConnectNetworkUsedTime) {
        this.mConnectNetworkUsedTime = mConnectNetworkUsedTime;
    }

    public void setLastDownloadSize(long lastDownloadSize) {
        this.lastDownloadSize = lastDownloadSize;
    }

    public void setDownloadM3u8FileCount(int downloadM3u8FileCount) {
        this.downloadM3u8FileCount = downloadM3u8FileCount;
    }

    public void setCurrentDownloadM3u8Index(int currentDownloadM3u8Index) {
        this.currentDownloadM3u8Index = currentDownloadM3u8Index;
    }

    public void setmParseType(String mParseType) {
        this.mParseType = mParseType;
    }

	public void setmSourceUrl(String mSourceUrl) {
		this.mSourceUrl = mSourceUrl;
	}

	/**
	 * The folder and checked flags are private and ignored by equals and hashCode, so changing
	 * them does not alter identity.
	 */
	public boolean isFolder() {
		return this.mIsFolder;
	}

	public void setIsFolder(boolean isFolder) {
		this.mIsFolder = isFolder;
	}

	public boolean getIsChecked() {
		return mIsChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.mIsChecked = isChecked;
	}
	
}
