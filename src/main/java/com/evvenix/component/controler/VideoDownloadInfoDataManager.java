/*
 * Keeps the app's list of video download records in memory, mirrors them to the download table,
 * and listens to the download engine as a TaskObserver for each video id. Records are loaded from
 * the table when the singleton is built, then put in urlDownloadCache (lookup by video id),
 * downloads (every record), and the downloaded or downloading map-and-list pairs chosen from each
 * record's state. Task callbacks find the record by video id, change its state and sizes, write it
 * back through SqlAdapter, and post Messages to registered Handlers via notifyEvent. A background
 * Runnable started with the singleton deletes old entries in the index folder that no stored
 * record's path points into.
 */
package com.evvenix.component.controler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.SqlAdapter;
import com.evvenix.component.db.table.DownloadInfoTable;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.component.utils.collections.WeakArrayList;
import com.evvenix.database.StatusDBTask;
import com.evvenix.dowaload.multiplex.FileDownload;
import com.evvenix.dowaload.multiplex.download.DownloadTask;
import com.evvenix.dowaload.multiplex.task.Task;
import com.evvenix.dowaload.multiplex.task.TaskObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoDownloadInfoDataManager implements TaskObserver {

	/**
	 * Serves two purposes: the shortest sample window in milliseconds before cacluateSpeed
	 * recomputes, and the factor that turns size-per-elapsed-ms into size per second.
	 */
	private static final int SPEED_INTERVAL = 1000;

	/**
	 * Built eagerly through the private constructor, so loading and the cleanup thread run once
	 * when the class is initialised; the public no-arg constructor does neither and leaves every
	 * collection empty.
	 */
	private static final VideoDownloadInfoDataManager mInstance = new VideoDownloadInfoDataManager(
			"1");

	private String TAG = VideoDownloadInfoDataManager.class.getSimpleName();

	public VideoDownloadInfoDataManager() {

	}

	/**
	 * The path argument is not read. Field initialisers run before this body, so the collections
	 * and cleanupCallable already exist when loadDownloadInfo fills them.
	 */
	private VideoDownloadInfoDataManager(String path) {

		loadDownloadInfo();

		new Thread(cleanupCallable).start();

	}

	/**
	 * Task callbacks look records up only here, so a record missing from this map is ignored by
	 * every observer callback.
	 */
	private Map<String, VideoDownloadInfo> urlDownloadCache = new ConcurrentHashMap<String, VideoDownloadInfo>();

	/**
	 * Each stored record is cached by video id, appended to downloads once, registered for engine
	 * callbacks, and then sorted into the downloaded or downloading pair; null entries in the
	 * array are skipped.
	 */
	private synchronized void loadDownloadInfo() {

		VideoDownloadInfo[] infos = DownloadInfoTable.getAllDownloadFileInfo();

		if (infos != null) {
			for (VideoDownloadInfo info : infos) {
				if (info != null) {
					// No task is running when records are reloaded, so a record stored as
					// downloading is shown as paused instead.
					if (info.mState == VideoDownloadInfo.STATE_DOWNLOADING) {
						info.mState = VideoDownloadInfo.STATE_PAUSE;
					}
				}

				if (info != null) {
					LogUtil.e(TAG, "loadDownloadInfo info.downloadsize="
							+ info.mDownloadSize + "name=" + info.mName);
					urlDownloadCache.put(info.mVideoId, info);
					// The duplicate check relies on VideoDownloadInfo's equals, while
					// urlDownloadCache is keyed by id, so a later record with the same id replaces
					// the cached one.
					if (!(downloads.contains(info))) {
						downloads.add(info);
					}
					FileDownload.addTaskObsever(info.mVideoId, this);
					updateLoadedAndLoadingMapInfo(info);
				}
			}
		}

	}

	/**
	 * Deletes depth-first: subdirectories are emptied before they are deleted. listFiles returns
	 * null when dir is not a readable directory; then only dir itself is deleted. The boolean
	 * results of delete are ignored, so a failed deletion goes unreported.
	 */
	public static void deleteContents(File dir) throws IOException {
		File[] files = dir.listFiles();

		if (files == null) {
			dir.delete();
		} else {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteContents(file);
				}
				file.delete();
			}

			dir.delete();
		}
	}

	// Deletes index files older than six days that no download record refers to
	private Runnable cleanupCallable = new Runnable() {

		@Override
		public void run() {

			try {

				long now = System.currentTimeMillis();

				File baseFolder = new File(
						GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR);

				File[] files = baseFolder.listFiles();

				if (files == null) {
					return;
				}

				VideoDownloadInfo[] infos = DownloadInfoTable
						.getAllDownloadFileInfo();

				for (File file : files) {
					// The limit is 6 × 24 × 3600 × 1000 = 518,400,000 ms. Math.abs means a
					// timestamp more than six days in the future also qualifies.
					if (Math.abs(file.lastModified() - now) > 6L * 24L * 3600L * 1000L) {

						boolean contains = false;

						try {
							if (null != infos) {
								for (VideoDownloadInfo info : infos) {
									// A plain prefix match: any record whose path starts with this
									// entry's absolute path keeps the entry from being deleted.
									if (info.getPath().startsWith(
											file.getAbsolutePath())) {
										contains = true;

										break;
									}
								}
							}

							if (!contains) {

								if (file.isDirectory()) {
									deleteContents(file);
								} else {
									file.delete();
								}
							}
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Holds every known record in insertion order. Unlike the two lists below, it is a plain
	 * ArrayList.
	 */
	private List<VideoDownloadInfo> downloads = new ArrayList<VideoDownloadInfo>();

	/**
	 * The map gives lookup by id and the synchronized list keeps display order, newest first. Both
	 * members of each pair are updated together in updateLoadedAndLoadingMapInfo.
	 */
	private Map<String, VideoDownloadInfo> downloaded = new ConcurrentHashMap<String, VideoDownloadInfo>();

	private List<VideoDownloadInfo> downloadedList = Collections
			.synchronizedList(new ArrayList<VideoDownloadInfo>());

	private Map<String, VideoDownloadInfo> downloading = new ConcurrentHashMap<String, VideoDownloadInfo>();
	private List<VideoDownloadInfo> downloadingList = Collections
			.synchronizedList(new ArrayList<VideoDownloadInfo>());

	/**
	 * Complete, deleted, and need-redownload states count as finished; every other state counts as
	 * downloading. The record is moved between the two pairs, so it is never in both.
	 */
	private void updateLoadedAndLoadingMapInfo(VideoDownloadInfo info) {

		String vid = info.mVideoId;

		if (info.getmState() == VideoDownloadInfo.STATE_COMPLE
				|| info.getmState() == VideoDownloadInfo.STATE_DELETED
				|| info.getmState() == VideoDownloadInfo.STATE_NEED_REDOWNLOAD) {
			// 已经完成的 添加key到downloaded
			if (!(downloaded.containsKey(vid))) {
				downloaded.put(vid, info);
				// Inserting at index 0 keeps the most recently finished record first.
				downloadedList.add(0, info);
			}
			downloading.remove(info.mVideoId);
			if (downloadedList.size() > 0) {
				// Removes from downloadingList each downloadedList entry whose id matches. For
				// example, when id "a" finishes, the "a" entry is found in downloadedList and that
				// object is removed from downloadingList.
				for (int j = 0; j < downloadedList.size(); j++) {

					if (info.mVideoId.equals(downloadedList.get(j).mVideoId)) {
						downloadingList.remove(downloadedList.get(j));
					}

				}
			}

		} else {
			downloaded.remove(vid);
			downloadedList.remove(info);
			if (!(downloading.containsKey(vid))) {
				downloading.put(vid, info);
				downloadingList.add(info);
			}
		}
	}

	public void addDownloadInfo(VideoDownloadInfo info) {
		if (info != null) {
			if (!(downloads.contains(info))) {
				urlDownloadCache.put(info.mVideoId, info);
				downloads.add(info);
				// A new record goes into the downloading pair first. The classification call below
				// moves it to downloaded if its state is already finished.
				downloadingList.add(info);
				downloading.put(info.mVideoId, info);
				DownloadInfoTable.addDownloadInfo(info);
				FileDownload.addTaskObsever(info.mVideoId, this);
				updateLoadedAndLoadingMapInfo(info);
			} else {
				// For a known record, the given URL is copied onto each stored entry with the same
				// id. The cache and the downloading map then point at the given object, which is
				// stored and classified again.
				urlDownloadCache.put(info.mVideoId, info);
				if (downloads.size() > 0) {
					for (int i = 0; i < downloads.size(); i++) {

						if (info.mVideoId.equals(downloads.get(i).mVideoId)) {
							downloads.get(i).mVideoUrl = info.mVideoUrl;
						}
					}
				}
				if (downloadingList.size() > 0) {
					for (int i = 0; i < downloadingList.size(); i++) {

						if (info.mVideoId.equals(downloadingList.get(i).mVideoId)) {
							downloadingList.get(i).mVideoUrl = info.mVideoUrl;

						}
					}
				}
				downloading.put(info.mVideoId, info);
				DownloadInfoTable.addDownloadInfo(info);
				FileDownload.addTaskObsever(info.mVideoId, this);
				updateLoadedAndLoadingMapInfo(info);

			}

		}

	}

	/**
	 * Appends with no duplicate check and no cache or observer registration.
	 * getDownloadInfoByVideoId will not find this record, so task callbacks skip it.
	 */
	public void addDownloadInfo2(VideoDownloadInfo info) {
		if (info != null) {

			downloads.add(info);
			downloadingList.add(info);
			DownloadInfoTable.addDownloadInfo(info);
		}

	}

	/**
	 * Same as the known-record branch of addDownloadInfo, except that nothing is written to the
	 * table.
	 */
	public void updateDownloadInfo2(VideoDownloadInfo info) {
		if (info != null) {

			urlDownloadCache.put(info.mVideoId, info);
			if (downloads.size() > 0) {
				for (int i = 0; i < downloads.size(); i++) {
					if (info.mVideoId.equals(downloads.get(i).mVideoId)) {
						downloads.get(i).mVideoUrl = info.mVideoUrl;
					}
				}
			}
			if (downloadingList.size() > 0) {
				for (int i = 0; i < downloadingList.size(); i++) {

					if (info.mVideoId.equals(downloadingList.get(i).mVideoId)) {
						downloadingList.get(i).mVideoUrl = info.mVideoUrl;

					}
				}
			}

			downloading.put(info.mVideoId, info);
			FileDownload.addTaskObsever(info.mVideoId, this);
			updateLoadedAndLoadingMapInfo(info);

		}

	}

	/**
	 * Waiting tasks count alongside active ones; paused, failed, and finished records do not.
	 */
	public int getDownloadingTaskCount() {
		int taskCount = 0;
		if (downloads != null) {
			for (VideoDownloadInfo info : downloads) {
				if (info.getmState() == VideoDownloadInfo.STATE_DOWNLOADING || info.getmState() == VideoDownloadInfo.STATE_WAITTING) {
					taskCount++;
				}
			}
		}
		return taskCount;
	}

	/*
	 * 获取所有数据个数
	 */

	public int getAllDownloadTaskCount() {

		int taskCount = 0;
		taskCount = downloads.size();

		return taskCount;
	}

	/**
	 * Returns the first downloading record in insertion order, or null.
	 */
	public VideoDownloadInfo getDownloadingInfo() {
		if (downloads != null) {
			for (VideoDownloadInfo info : downloads) {
				if (info.getmState() == VideoDownloadInfo.STATE_DOWNLOADING) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Passing 0 and 0 to notifyEvent also zeroes the record's sizes. The table row is deleted only
	 * after the handlers have been messaged.
	 */
	public synchronized void removeDownloadInfo(VideoDownloadInfo info) {
		if (info != null) {
			downloadedList.remove(info);
			downloadingList.remove(info);
			downloads.remove(info);
			urlDownloadCache.remove(info.mVideoId);
			downloaded.remove(info.mVideoId);
			downloading.remove(info.mVideoId);
			info.mState = VideoDownloadInfo.STATE_DELETED;
			notifyEvent(1101, 0, 0, info);

			DownloadInfoTable.deleteDownloadInfo(info.mVideoId);
		}
	}

	/**
	 * Copies the URL, sizes, quality, and flag onto each stored entry with the same id. The given
	 * object is then written to the table before it is marked deleted, so the stored state is
	 * whatever the caller passed.
	 */
	public synchronized void resetDownloadInfo(VideoDownloadInfo info) {

		if (info != null) {
			for (int i = 0; i < downloadingList.size(); i++) {
				if (downloadingList.get(i).mVideoId.equals(info.mVideoId)) {

					downloadingList.get(i).setURL(info.getURL());
					downloadingList.get(i).setmTotalSize(info.mTotalSize);
					downloadingList.get(i).setdlSize(info.mDownloadSize);
					downloadingList.get(i).setQuality(info.getQuality());

					downloadingList.get(i).setmFlag(info.mFlag);

				}
			}
			for (int j = 0; j < downloads.size(); j++) {
				if (downloads.get(j).mVideoId.equals(info.mVideoId)) {
					downloads.get(j).setURL(info.getURL());
					downloads.get(j).setmTotalSize(info.mTotalSize);
					downloads.get(j).setdlSize(info.mDownloadSize);
					downloads.get(j).setQuality(info.getQuality());

					downloads.get(j).setmFlag(info.mFlag);
				}

			}
			DownloadInfoTable.updateDownloadInfo(info);
			info.mState = VideoDownloadInfo.STATE_DELETED;
			notifyEvent(1101, 0, 0, info);
		}
	}

	/**
	 * Updates go through SqlAdapter, while adds and deletes use DownloadInfoTable.
	 */
	public void updateDownloadInfo(VideoDownloadInfo info) {
		if (info != null) {
			SqlAdapter.getInstance().updateDownloadInfo(info);
		}

	}

	/**
	 * A null or empty id returns false without querying.
	 */
	public boolean isDownloadedByVideoId(String id) {
		boolean result = false;
		if (!TextUtils.isEmpty(id)) {
			result = SqlAdapter.getInstance().isDownloadedByVideoId(id);
		}
		return result;
	}

	public VideoDownloadInfo getDownloadInfoByVideoId(String videoId) {
		VideoDownloadInfo info = urlDownloadCache.get(videoId);

		return info;
	}

	public static final VideoDownloadInfoDataManager getInstance() {
		return mInstance;
	}

	/**
	 * Returns a copy of the list so callers can iterate while callbacks change the manager's
	 * lists; the records themselves are shared.
	 */
	public List<VideoDownloadInfo> getAllDownload() {
		return new ArrayList<VideoDownloadInfo>(downloads);
	}

	public List<VideoDownloadInfo> getDownloaded() {
		return new ArrayList<VideoDownloadInfo>(downloadedList);
	}

	public List<VideoDownloadInfo> getDownloading() {
		return new ArrayList<VideoDownloadInfo>(downloadingList);
	}

	private WeakArrayList<Handler> downloadHandler = new WeakArrayList<Handler>();

	/**
	 * Null handlers and handlers already registered are ignored.
	 */
	public void regHandler(Handler handler) {
		if (handler == null) {
			return;
		}

		if (!downloadHandler.contains(handler)) {
			downloadHandler.add(handler);
		}
	}

	public void unRegHandler(Handler handler) {
		if (handler == null) {
			return;
		}
		downloadHandler.remove(handler);
	}

	public void refreshDownloadInfoState() {

	}

	/**
	 * Changes only the in-memory record; nothing is persisted and no handler is notified.
	 */
	public void updateState(String videoId, int state) {
		VideoDownloadInfo info = urlDownloadCache.get(videoId);
		if (null == info) {
			return;
		}

		if (state != info.getmState()) {
			info.setState(state);
		}
	}

	/**
	 * Overwrites the record's sizes with the passed values before messaging. Each handler gets its
	 * own Message from Message.obtain, since one Message cannot be sent twice.
	 */
	public void notifyEvent(int event, int total, int downloaded,
			VideoDownloadInfo info) {
		if(info==null){
			return;
		}
		
		info.mDownloadSize = downloaded;
		info.mTotalSize = total;
		for (Handler handler : downloadHandler) {
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = event;
				msg.arg1 = total;
				msg.arg2 = downloaded;
				msg.obj = info;
				handler.sendMessage(msg);
			}

		}
	}

	@Override
	public void onTaskCreated(Task task) {

		DownloadTask dl = (DownloadTask) task;

		VideoDownloadInfo info = getDownloadInfoByVideoId(task.getVideoId());
		if (null == info) {
			return;

		}

		// The task exists but has not started yet, so the record is marked waiting and its folder
		// and m3u8 text are saved.
		info.mState = VideoDownloadInfo.STATE_WAITTING;

		info.mPath = dl.getFileFolderPath();
		notifyEvent(1101,
				(int) dl.getTotalSize(), (int) dl.getDownloadedSize(), info);

		info.mM3u8FileStr = dl.getmVideoM3u8ResposeStr();
		updateDownloadInfo(info);

	}

	@Override
	public void onTaskStarted(Task task) {
		DownloadTask dl = (DownloadTask) task;

		VideoDownloadInfo info = getDownloadInfoByVideoId(task.getVideoId());
		if (null == info) {
			return;

		}

		info.mState = VideoDownloadInfo.STATE_DOWNLOADING;

		// Sets the baseline for cacluateSpeed: elapsed time and size are measured from this start.
		info.mStarttime = System.currentTimeMillis();

		info.lastTime = info.mStarttime;

		info.lastDownloadSize = info.mDownloadSize;

		notifyEvent(1101,
				(int) dl.getTotalSize(), (int) dl.getDownloadedSize(), info);
	}

	@Override
	public void onTaskProgress(Task task) {
		DownloadTask dl = (DownloadTask) task;

		VideoDownloadInfo info = getDownloadInfoByVideoId(task.getVideoId());
		if (null == info) {
			return;

		}

		// The record is reclassified on each progress tick, so a state changed elsewhere moves it
		// to the matching pair.
		updateLoadedAndLoadingMapInfo(info);

		cacluateSpeed(info);

		try {
			if (dl.mElements != null && dl.mElements.size() > 0
					&& dl.mM3U8DownQueue != null
					&& dl.mM3U8DownQueue.size() > 0) {
				info.downloadM3u8FileCount = dl.mElements.size();

				info.mParseType = String.valueOf(dl.getFlag());
				// This gives the number of playlist elements already taken from the queue. For
				// example, 10 elements with 4 still queued gives index 6.
				info.currentDownloadM3u8Index = dl.mElements.size()
						- dl.mM3U8DownQueue.size();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A progress tick on a record that is not marked downloading first sends a state event,
		// then the progress event below.
		if (info.mState != VideoDownloadInfo.STATE_DOWNLOADING) {
			info.mState = VideoDownloadInfo.STATE_DOWNLOADING;

			notifyEvent(1101,
					(int) dl.getTotalSize(), (int) dl.getDownloadedSize(), info);
		}

		notifyEvent(1100,
				(int) dl.getTotalSize(), (int) dl.getDownloadedSize(), info);

		updateDownloadInfo(info);

	}

	/**
	 * Recomputes at most once per SPEED_INTERVAL. For example, going from 500000 to 800000 over
	 * 1500 ms gives 300000 × 1000 / 1500 = 200000 per second. A negative result, which happens
	 * when the size shrinks, keeps the previous speed, but the baseline still moves.
	 */
	private void cacluateSpeed(VideoDownloadInfo info) {
		long now = System.currentTimeMillis();

		long lasted = now - info.lastTime;

		if (lasted >= SPEED_INTERVAL) {
			long speed = (info.mDownloadSize - info.lastDownloadSize)
					* SPEED_INTERVAL / lasted;

			if (speed >= 0) {
				info.curSpeed = speed;
			}

			info.lastTime = now;

			info.lastDownloadSize = info.mDownloadSize;
		}
	}

	@Override
	public void onTaskCompleted(Task task) {
		VideoDownloadInfo info = getDownloadInfoByVideoId(task.getVideoId());
		if (null == info) {
			return;
		}
		// The state is set before persisting and reclassifying, so the record moves into the
		// downloaded pair.
		info.mState = VideoDownloadInfo.STATE_COMPLE;

		// Records a status entry keyed by "video_status_" plus the video id.
		StatusDBTask.addVideoStatus(AppEngine.getInstance().getApp(),
				"video_status_" + info.getmVideoId());

		DownloadTask dl = (DownloadTask) task;

		notifyEvent(1100,
				(int) dl.getTotalSize(), (int) dl.getDownloadedSize(), info);

		info.mM3u8FileStr = dl.getmVideoM3u8ResposeStr();
		LogUtil.e(TAG, "[DownloadManager] onTaskCompleted() mM3u8FileStr= "
				+ info.mM3u8FileStr);
		LogUtil.e(TAG, "[DownloadManager] onTaskCompleted() videoid= "
				+ info.mVideoId + "id" + info.mId);

		updateDownloadInfo(info);
		updateLoadedAndLoadingMapInfo(info);

		LogUtil.e(TAG, "[DownloadManager] onTaskCompleted() state= "
				+ info.mState);

		onFinish(info, dl);

		if (info.isM3u8Download()) {

			new Thread(new Runnable() {

				@Override
				public void run() {
				}
			}).start();
		}

	}

	private void onFinish(VideoDownloadInfo info, DownloadTask dl) {
		notifyEvent(1101,
				(int) dl.getTotalSize(), (int) dl.getDownloadedSize(), info);
	}

	@Override
	public void onTaskFailed(Task task) {
		VideoDownloadInfo info = getDownloadInfoByVideoId(task.getVideoId());
		if (null == info) {
			return;
		}

		// Any other status leaves the record's state unchanged; the record is still persisted and
		// a state event is still sent.
		if (task.mStatus == Task.STATUS_FAILED
				|| task.mStatus == Task.STATUS_TIMEOUT) {

			info.mState = VideoDownloadInfo.STATE_DOWNLOAD_FAILED;
		} else if (task.mStatus == Task.STATUS_CANCELING) {
			info.mState = VideoDownloadInfo.STATE_PAUSE;
		} else if (task.mStatus == Task.STATUS_CANCELED) {
			info.mState = VideoDownloadInfo.STATE_PAUSE;
		}

		info.mM3u8FileStr = ((DownloadTask) task).getmVideoM3u8ResposeStr();

		DownloadTask dl = (DownloadTask) task;

		updateDownloadInfo(info);

		notifyEvent(1101,
				(int) dl.getTotalSize(), (int) dl.getDownloadedSize(), info);
	}

	@Override
	public void onTaskExtEvent(Task task) {

	}

}
