/*
 * Keeps an in-memory index of video download records keyed by URL, plus two maps that split the
 * same records into a finished set and an in-progress set by state. add stores a record and sorts
 * it into one of those sets; remove drops it from every URL map and deletes it from the database
 * through SqlAdapter. The counters, list getters and time updaters read the maps without taking
 * the instance lock, which the ConcurrentHashMaps permit, while init, add, remove and the lookups
 * are synchronized.
 */
package com.evvenix.component;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.SqlAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadlistHelper {
    private final String TAG = DownloadlistHelper.class.getName();

    /**
     * Master map from URL to record; every entry in the two maps below was first put here by add.
     */
    private final Map<String, VideoDownloadInfo> mUrl2DownloadInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private final Map<String, VideoDownloadInfo> mUrl2DownloadedInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();//URL对应已下载完成的任务
    /**
     * After add, a URL sits in at most one of these two maps, because each branch of the
     * classification removes it from the other.
     */
    private final Map<String, VideoDownloadInfo> mUrl2DownloadingInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();//URL对应正在下载的任务
    private final Map<String, VideoDownloadInfo> mPackageName2DownloadInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();


    public static final byte DOWNLOAD_TYPE_NOTINSTALL = 0;
    public static final byte DOWNLOAD_TYPE_INSTALLED = 1;

    private static final boolean SHOW_PLUGIN_APK_DOWNLOADINFO = false;


    public synchronized void init() {

        mUrl2DownloadInfoMap.clear();
        mUrl2DownloadedInfoMap.clear();
        mUrl2DownloadingInfoMap.clear();
        mPackageName2DownloadInfoMap.clear();
    }

    /**
     * Null records and null or empty URLs are dropped silently; a repeated URL replaces the
     * earlier record in the master map.
     */
    public synchronized void add(VideoDownloadInfo downloadInfo) {
        if (downloadInfo == null
                || downloadInfo.mVideoUrl == null
                || downloadInfo.mVideoUrl.length() == 0) {
            return;
        }
        mUrl2DownloadInfoMap.put(downloadInfo.mVideoUrl, downloadInfo);
        updateLoadedAndLoadingMapInfo(downloadInfo.mVideoUrl, downloadInfo);
    }

    /**
     * Returns true only when the URL was in the master map, yet the database delete runs either
     * way, so a record stored only in the database is still deleted while false is returned. A
     * null URL makes ConcurrentHashMap.remove throw NullPointerException.
     */
    public synchronized boolean remove(String videoUrl) {
        VideoDownloadInfo downloadinfo = mUrl2DownloadInfoMap.remove(videoUrl);
        mUrl2DownloadedInfoMap.remove(videoUrl);
        mUrl2DownloadingInfoMap.remove(videoUrl);
        boolean success = downloadinfo != null;
        SqlAdapter.getInstance().deleteDownloadInfo(videoUrl);
        return success;
    }

    public synchronized VideoDownloadInfo getDownloadInfoFromUrl(String videoUrl) {
        // The guard is needed because ConcurrentHashMap.get throws NullPointerException for a null
        // key.
        if (videoUrl == null || videoUrl.length() == 0) {
            return null;
        }
        return mUrl2DownloadInfoMap.get(videoUrl);
    }


    private void updateLoadedAndLoadingMapInfo(String videoUrl, VideoDownloadInfo info) {
        // states 3, 999 and 11 count as finished downloads
        if (info.getmState() == VideoDownloadInfo.STATE_COMPLE
                || info.getmState() == VideoDownloadInfo.STATE_DELETED
                || info.getmState() == VideoDownloadInfo.STATE_NEED_REDOWNLOAD) {
            // If the URL is already present, the earlier record object stays in the finished map
            // even when add passes a new object for it.
            if (!mUrl2DownloadedInfoMap.containsKey(videoUrl)) {
                mUrl2DownloadedInfoMap.put(videoUrl, info);
            }
            mUrl2DownloadingInfoMap.remove(videoUrl);
        } else {
            mUrl2DownloadedInfoMap.remove(videoUrl);
            if (!mUrl2DownloadingInfoMap.containsKey(videoUrl)) {
                mUrl2DownloadingInfoMap.put(videoUrl, info);
            }
        }

        // Runs after every classification, so each add also recounts the status-bar figures.
        genStatusBarTextWithInfo(info);
    }

    public void refreshDownloadStatusBar(VideoDownloadInfo downloadInfo) {
    }

    /**
     * opType stays -1 unless needCalPluginDownloadInfo accepts the record. A completed record is
     * flagged as notified only the first time through, so updateDownloadInfo is reached once per
     * record for completion.
     */
    private void genStatusBarTextWithInfo(VideoDownloadInfo info) {
        int opType = -1;
        if (info != null && needCalPluginDownloadInfo(info)) { //控制是否显示apk插件下载信息
            switch (info.getmState()) {
                case VideoDownloadInfo.STATE_DOWNLOADING:
                    opType = 0;
                    break;
                case VideoDownloadInfo.STATE_COMPLE:
                    if (!info.hasNotifyComplete()) {
                        info.setNotifyComplete();
                        updateDownloadInfo(info);
                    }
                    opType = 1;
                    break;
                default:
                    break;
            }
        }
        calDownloadStatusBar(opType, null);
    }

    /**
     * Counts finished records in the completed state that have not been notified, and in-progress
     * records in the waiting state, each only when needCalPluginDownloadInfo accepts them.
     */
    private void calDownloadStatusBar(int status, String packageName) {
        int downloadingCounter = 0;
        int notifycompletedCounter = 0;

        for (VideoDownloadInfo info : mUrl2DownloadedInfoMap.values()) {
            if (!needCalPluginDownloadInfo(info)) {
                continue;
            }
            if (info.getmState() == VideoDownloadInfo.STATE_COMPLE
                    && !info.hasNotify()) {
                ++notifycompletedCounter;
            }
        }

        List<String> willInstall = new ArrayList<String>();
        for (VideoDownloadInfo info : mUrl2DownloadingInfoMap.values()) {
            if (info.getmState() == VideoDownloadInfo.STATE_WAITTING) {
                if (needCalPluginDownloadInfo(info)) {
                    ++downloadingCounter;
                }
            } else if (info.getmState() == VideoDownloadInfo.STATE_DOWNLOADING) {
            }
        }
    }

    /**
     * Builds a new list on each call, in map iteration order, so callers can change the list
     * without touching the maps.
     */
    public synchronized List<VideoDownloadInfo> getDownloadApk() {
        List<VideoDownloadInfo> list = new ArrayList<VideoDownloadInfo>();
        for (VideoDownloadInfo info : mUrl2DownloadInfoMap.values()) {
            list.add(info);
        }
        return list;
    }


    /**
     * Sorts by mDownloadFinishTime descending: with left at 100 and right at 200 the difference is
     * 100, giving 1, so right comes first. Taking the sign of the long difference avoids
     * truncating it to an int.
     */
    private static Comparator<VideoDownloadInfo> loadedTimeComparator = new Comparator<VideoDownloadInfo>() {
        @Override
        public int compare(VideoDownloadInfo left, VideoDownloadInfo right) {
            long l = right.mDownloadFinishTime - left.mDownloadFinishTime;
            if (l > 0)
                return 1;
            else if (l < 0)
                return -1;
            else
                return 0;
        }
    };

    /**
     * Iterates a weakly consistent ConcurrentHashMap view without the instance lock, so entries
     * added or removed during the loop may or may not appear.
     */
    public List<VideoDownloadInfo> getDownloadingApkInfoList() {
        List<VideoDownloadInfo> downloadingList = new ArrayList<VideoDownloadInfo>();
        for (VideoDownloadInfo info : mUrl2DownloadingInfoMap.values()) {
            if (needCalPluginDownloadInfo(info)) {
                downloadingList.add(info);
            }
        }
        Collections.sort(downloadingList, mStartLoadTimeComparator); // 排序顺序：按开始下载倒序
        return downloadingList;
    }

    /**
     * Counts every accepted in-progress entry, whatever its state.
     */
    public int getDownloadingApkInfoCount() {
        int ret = 0;
        if (mUrl2DownloadingInfoMap != null) {
            for (VideoDownloadInfo info : mUrl2DownloadingInfoMap.values()) {
                if (!needCalPluginDownloadInfo(info)) {
                    continue;
                }
                ret++;
            }
        }
        return ret;
    }


    /**
     * Unlike getDownloadingApkInfoCount, this counts only records in the downloading or waiting
     * state.
     */
    public int getDownloadingTaskCount() {
        int ret = 0;
        if (mUrl2DownloadingInfoMap != null) {
            for (VideoDownloadInfo info : mUrl2DownloadingInfoMap.values()) {
                if (!(info.getmState() == VideoDownloadInfo.STATE_DOWNLOADING
                        || info.getmState() == VideoDownloadInfo.STATE_WAITTING)) {
                    continue;
                }

                if (needCalPluginDownloadInfo(info)) {
                    ret++;
                }
            }
        }
        return ret;
    }


	/**
	 * Zero marks an unset start time, so only the first reported start is kept and later calls are
	 * ignored.
	 */
	public void updateDownloadStartTime(String url, long starttime) {
		VideoDownloadInfo info = mUrl2DownloadInfoMap.get(url);
		if (info != null && info.mStarttime == 0) {
			info.mStarttime = starttime;
		}
	}

	/**
	 * Same first-write-wins rule as the start time, with zero as unset.
	 */
	public void updateDownloadFinishTime(String url, long endtime) {
		VideoDownloadInfo info = mUrl2DownloadInfoMap.get(url);
		if (info != null && info.mEndtime == 0) {
			info.mEndtime = endtime;
		}
	}

	/**
	 * Adds to the stored total rather than replacing it; an unknown URL is ignored.
	 */
	public void updateDownloadUseTime(String url, long usetime) {
		VideoDownloadInfo info = mUrl2DownloadInfoMap.get(url);
		if (info != null) {
			info.mUsedTime += usetime;
		}
	}

	public void updateDownloadInfo(VideoDownloadInfo videoDownloadInfo) {
		VideoDownloadInfo downloadinfo = mUrl2DownloadInfoMap.get(videoDownloadInfo.mVideoUrl);
	}

	/**
	 * Orders records by mStarttime descending: with left started at 50 and right at 80, the
	 * difference is 30, giving 1, so the later start comes first.
	 */
	private static Comparator<VideoDownloadInfo> mStartLoadTimeComparator = new Comparator<VideoDownloadInfo>() {
		@Override
		public int compare(VideoDownloadInfo left, VideoDownloadInfo right) {
			long l = right.mStarttime - left.mStarttime;
			if (l > 0)
				return 1;
			else if (l < 0)
				return -1;
			else
				return 0;
		}
	};

	public boolean needCalPluginDownloadInfo(VideoDownloadInfo info) {

		return false;
	}
}
