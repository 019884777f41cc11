/*
 * Tracks download tasks in three places kept in step: a DownloadTaskManager that runs them,
 * mNotCompletedTaskList with every unfinished task loaded from or added to the database, and
 * mOngoingTaskList with tasks that have reported start. DownloadDBHelper persists each change.
 * init loads unfinished rows once and normalizes them through checkResumedTask. addTask,
 * addTaskWithCheck and downloadFile insert rows; resumeTask requeues, cancelTask pauses, and
 * deleteTask and deleteTaskBatch drop rows, list entries and files. The manager observes each task
 * it queues and forwards every callback to its own observers, while a one-second daemon timer
 * advances the queue and saves progress until nothing runs.
 */
package com.evvenix.dowaload.multiplex.download;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.download.extension.FileUtils;
import com.evvenix.dowaload.multiplex.task.Task;
import com.evvenix.dowaload.multiplex.task.TaskObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载任务管理类
 *  注意SQLiteDatabase的使用:
 *  
 *  Transaction 的使用方式
 *  try
 *  {  
 *     db.beginTransaction();
 *     db.update(…);   
 *     db.insert(…...); 
 *     db.setTransactionSuccessful(); 
 *   }
 *   finally
 *   {
 *     db.endTransaction(); 
 *   } 
 *   
 */
public class DownloadManager implements TaskObserver {
	/**
	 * Log tag, also used as the name of the timer thread.
	 */
	private static final String TAG = "DownloadManager";
	
	/**轮询定时器的周期*/
	private static final long TIMER_PERIOD = 1000;
	
	/**
	 * Carries a user response; the event values defined below are EVENT_CLICK_CANCELLED and
	 * EVENT_CLICK_OK.
	 */
	public static interface OnDownloadFeedbackListener{
		/**收到用户点击事件*/
		public void notifyFeedbackEvent(int event);
	}
	
	/**
	 * Told by deleteTask and deleteTaskBatch after a task is removed, with a DownloadInfo whose
	 * statusCache is STATUS_DELETED.
	 */
	public static interface OnDownloadedTaskListener{
		public void notifyTaskDeleted(DownloadInfo info);
	}
	
	/**
	 * Guarded by synchronizing on the list itself whenever it is iterated.
	 */
	private List<OnDownloadedTaskListener> mDownloadedTaskListener;
	
	public static final int EVENT_CLICK_CANCELLED = 1;
	public static final int EVENT_CLICK_OK = 2;
	
    private static final int PREFIX_LENGTH = 8;
    
	/**
	 * Owns the running queue: the timer calls execute() each period, and hasTaskOngoing() decides
	 * when the timer stops.
	 */
	private DownloadTaskManager mTaskManager;
	/**该标记表示是否需要显示通知*/
	private boolean mNeedNotification = true;
	/**
	 * Passed to each newly stored task through setForground in addTask.
	 */
	private boolean mIsForground = false;
	/**
	 * Serializes init so the database load runs once even with concurrent callers.
	 */
	private Object mInitLockObj = new Object();
	/**
	 * Set at the end of init even when loading threw, so a failed load is not retried by later
	 * init calls.
	 */
	private boolean mInitCompleted = false;
	//是否需要显示2G网下载确认对话框
	private boolean mShow2GConfirmDialog = true;
	
	/**进行中的 TASK */
	private List<DownloadTask> mOngoingTaskList;
	/**从数据库中加载的 数据 未加入到 mOngoingTaskList WorkerThreadPool  */
	private List<DownloadTask> mNotCompletedTaskList;
	/**
	 * Needs init() before any query; every status change in this class is written through it.
	 */
	private DownloadDBHelper mDBHelper;
	/**
	 * Outside observers that get each TaskObserver callback this manager receives; guarded by the
	 * list's own monitor.
	 */
	private List<TaskObserver> mTaskObserver;
    
	/**
	 * Created on demand by startTimerAsNeed and cancelled and cleared by cancelTimerAsNeed, both
	 * under this object's monitor.
	 */
	private Timer mTimer;
	
	/**
	 * Only builds empty lists and helpers; no database work happens until init.
	 */
	public DownloadManager(){
		mTaskManager = new DownloadTaskManager();
		mOngoingTaskList = new LinkedList<DownloadTask>();
		mDBHelper = new DownloadDBHelper();
		mTaskObserver = new LinkedList<TaskObserver>();
		
		mDownloadedTaskListener = new LinkedList<OnDownloadedTaskListener>();
		
		mNotCompletedTaskList = new LinkedList<DownloadTask>();
	}
	
	/**
	 * Idempotent: the first call opens the database, loads each unfinished row into
	 * mNotCompletedTaskList, then checkResumedTask pauses or resumes them. Later calls return at
	 * once.
	 */
	public void init(){
		LogUtil.e(TAG, "begin init");
		synchronized(mInitLockObj) {
			if(mInitCompleted){
				LogUtil.e(TAG, "already init and return");
				return;
			}
			mDBHelper.init();
			Cursor cursor = null;
            try{
            	//加入下载中与 已下载暂停列表
                cursor = mDBHelper.getDownloadingList(); 
                DownloadTask task = null;
                if(cursor != null){
                	while(cursor.moveToNext()){
                		task = cursor2Task(cursor);
                		// No cancel can still be in progress after a reload, so a row left
                		// mid-cancel is treated as plainly cancelled.
                		if(task.mStatus == Task.STATUS_CANCELING){
                			task.mStatus = Task.STATUS_CANCELED;
                		}
                		mNotCompletedTaskList.add(task);
                	}
                }
            }catch(Exception ex){
            	ex.printStackTrace();
            }finally{
            	if(cursor != null){
            		cursor.close();
            	}
            }
            // Marked done before checkResumedTask, which may call deleteTask and resumeTask while
            // the init lock is still held.
            mInitCompleted = true;
            checkResumedTask();
            LogUtil.e(TAG, "end init");
		}
	}
	
	/**
	 * Reports whether init finished its load attempt, whether or not the load succeeded.
	 */
	public boolean hasInitCompleted(){
		return mInitCompleted;
	}
	
	/**
	 * An observer already registered is ignored, so each one is notified once per event.
	 */
	public void addTaskObserver(TaskObserver observer){
		synchronized(mTaskObserver){
			if(!mTaskObserver.contains(observer)){
				mTaskObserver.add(observer);
			}
		}
	}
	
	public void removeTaskObserver(TaskObserver observer){
		synchronized(mTaskObserver){
			mTaskObserver.remove(observer);
		}
	}
	
	/**
	 * Builds a DownloadTask from the cursor's current row using the full column set;
	 * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which every
	 * caller catches. Returns null only for a null cursor.
	 */
	private DownloadTask cursor2Task(Cursor cursor){
		DownloadTask downloadTask = null;
		if(cursor != null){
			int columnIndexOrThrow_ID = cursor.getColumnIndexOrThrow("id");
	        int columnIndexOrThrow_STATUS = cursor.getColumnIndexOrThrow("status");
	        int columnIndexOrThrow_URL = cursor.getColumnIndexOrThrow("url");
	        int columnIndexOrThrow_FILENAME = cursor.getColumnIndexOrThrow("filename");
	        int columnIndexOrThrow_FILEFOLDERPATH = cursor.getColumnIndexOrThrow("filefolderpath");
	        int columnIndexOrThrow_DOWNLOADSIZE = cursor.getColumnIndexOrThrow("downloadsize");
	        int columnIndexOrThrow_TOTALSIZE = cursor.getColumnIndexOrThrow("totalsize");
	        int columnIndexOrThrow_SUPPORTRESUME = cursor.getColumnIndexOrThrow("supportresume");
	        int columnIndexOrThrow_REFERER = cursor.getColumnIndexOrThrow("referer");
	        int columnIndexOrThrow_FLAG = cursor.getColumnIndexOrThrow("flag");
	        int columnIndexOrThrow_COSTTIME = cursor.getColumnIndexOrThrow("costtime");
	        int columnIndexOrThrow_CREATEDATE = cursor.getColumnIndexOrThrow("createdate");
	        int columnIndexOrThrow_ETAG = cursor.getColumnIndexOrThrow("etag");
	        int columnIndexOrThrow_THREAD_NUM = cursor.getColumnIndexOrThrow("threadnum");
	        int columnIndexOrThrow_ANNOTATION = cursor.getColumnIndexOrThrow("annotation");
	        int columnIndexOrThrow_ANNOTATION_EXT = cursor.getColumnIndexOrThrow("annotationext");
	        int columnIndexOrThrow_M3U8FILENAME = cursor.getColumnIndexOrThrow("m3u8filename");
	        int columnIndexOrThrow_EXTEND_2 = cursor.getColumnIndexOrThrow("extend_2");
	        int columnIndexOrThrow_M3U8URL = cursor.getColumnIndexOrThrow("m3u8url");
	        int columnIndexOrThrow_VIDEOID = cursor.getColumnIndexOrThrow("videoid");
	        // Only confirms the column exists; its value is not read here.
	        cursor.getColumnIndexOrThrow("videoquality");
	        
	        LogUtil.e(TAG, "download size" + cursor.getLong(columnIndexOrThrow_DOWNLOADSIZE) + ",filename=" + cursor.getString(columnIndexOrThrow_FILENAME));
	        
	        int columnIndexOrThrow_HEADER = cursor.getColumnIndexOrThrow("headerstr");
	        
	        // Headers are stored as JSON text; a parse error leaves the map null instead of
	        // failing the whole row.
	        Map<String, String> map = null;			
			try{
				map = JSON.parseObject(cursor.getString(columnIndexOrThrow_HEADER), new TypeReference<Map<String, String>>() {});
			}catch(Exception e){}
	        
	        // The status column is narrowed to byte for the constructor.
	        downloadTask = new DownloadTask(cursor.getInt(columnIndexOrThrow_ID),
	                (byte) cursor.getInt(columnIndexOrThrow_STATUS),
	                cursor.getString(columnIndexOrThrow_URL),
	                cursor.getString(columnIndexOrThrow_FILENAME),
	                cursor.getString(columnIndexOrThrow_FILEFOLDERPATH), 
	                cursor.getLong(columnIndexOrThrow_DOWNLOADSIZE),
	                cursor.getLong(columnIndexOrThrow_TOTALSIZE),
	                cursor.getInt(columnIndexOrThrow_SUPPORTRESUME) == 1,
	                cursor.getString(columnIndexOrThrow_REFERER),
	                cursor.getInt(columnIndexOrThrow_FLAG),
                    true,
                    cursor.getLong(columnIndexOrThrow_COSTTIME),
                    cursor.getString(columnIndexOrThrow_M3U8FILENAME),
                    map
                    );
			// Columns the constructor does not take are applied through setters afterwards.
			downloadTask.setM3U8DownloadUrl(cursor.getString(columnIndexOrThrow_M3U8URL));
	        downloadTask.setCreateTime(cursor.getLong(columnIndexOrThrow_CREATEDATE));
	        downloadTask.setETag(cursor.getString(columnIndexOrThrow_ETAG));
	        downloadTask.setMaxThreadNum(cursor.getInt(columnIndexOrThrow_THREAD_NUM));
	        downloadTask.setAnnotation(cursor.getString(columnIndexOrThrow_ANNOTATION));
	        downloadTask.setAnnotationExt(cursor.getString(columnIndexOrThrow_ANNOTATION_EXT));
	        downloadTask.setSaveFlowSize(cursor.getLong(columnIndexOrThrow_EXTEND_2));
	        downloadTask.setVideoId(cursor.getString(columnIndexOrThrow_VIDEOID));
	        downloadTask.setmHeader(map);
		}
		return downloadTask;
	}
	
	/**开启定时器 定时执行任务并采集下载任务的下载信息写入数据库*/
	private void startTimerAsNeed(){
		// The null check under this object's monitor keeps at most one timer alive, so repeated
		// calls are cheap.
		synchronized(this) {
			if(mTimer == null){
				// A daemon timer, so it does not keep the process alive.
				mTimer = new Timer(TAG, true);
				// Fires first after one period, then once every period.
				mTimer.schedule(new TimerTask(){
					@Override
					public void run() {
						// Each tick first lets the task manager advance its queue, then saves
						// progress.
						mTaskManager.execute();
						// The list lock is held across the database writes, so onTaskStarted,
						// cancelTask and getTask wait until the tick's updates finish.
						synchronized(mOngoingTaskList){
							// For each started task, speed samples are folded in, config data
							// saved and the row rewritten, so the stored row trails the live task
							// by about one period.
							for(DownloadTask task:mOngoingTaskList){
								task.accumulateSpeedData();
								task.saveConfigData();
								mDBHelper.updateTask(task);
								boolean isTaskExist = mTaskManager.getOngoingTask(task.getTaskId()) != null;
								if(isTaskExist && task.mStatus != Task.STATUS_STARTED && task.mStatus == Task.STATUS_PROGRESS) {
								}
							}
						}
						// Stops the timer from inside its own tick once nothing is ongoing; a
						// later resumeTask or addTask starts a new one.
						cancelTimerAsNeed();
					}
				}, TIMER_PERIOD, TIMER_PERIOD);				
			}
		}
	}
	
    /**
     * Locks on the task so this write does not interleave with other code synchronized on the same
     * task.
     */
    public void updateTask(DownloadTask task){
    	if(mDBHelper != null){
    		synchronized(task){
    			mDBHelper.updateTask(task);
    		}
    	}
    }
    
    /**取消定时器任务 当没有正在下载的任务时 取消定时器*/
	private void cancelTimerAsNeed(){
		// Timer.cancel lets a tick that is already running finish, so calling this from the tick
		// itself is allowed.
		if(!mTaskManager.hasTaskOngoing()){
			LogUtil.e(TAG, "[DownloadManager] Cancel download manager timer.");
			synchronized(this){
				if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
				}
			}
		}
	}
	
	/**此函数用于批量删除下载任务 并删除本地文件*/
	public void deleteDownloadTaskBatch(final ArrayList<Integer> taskIdList, boolean b, FileDeletedListener fileDeletedListener){
		// Same as deleteTaskBatch with no file list.
		deleteTaskBatch(taskIdList, b, fileDeletedListener, null);
	}
	
	/**此函数用于批量删除下载任务 并删除本地文件*/
	public void deleteTaskBatch(final ArrayList<Integer> taskIdList, boolean isDeleteFile, 
			FileDeletedListener fileDeletedListener, ArrayList<File> fileList){
		// Removes the given ids from both lists and the task manager, optionally deletes their
		// files, deletes their rows in one transaction, then notifies every deleted-task listener
		// once per id.
		LogUtil.e(TAG, "[DownloadManager] deleteTaskBatch, isDeleteFile=" + isDeleteFile);
		// Url, annotation, flag and create time are copied now because the notifications run after
		// the lists no longer hold these tasks.
		final SparseArray<DownloadInfo> infoMap = new SparseArray<DownloadInfo>();
		ArrayList<DownloadTask> list = null;
		synchronized(mNotCompletedTaskList){
			for(DownloadTask task:mNotCompletedTaskList){
				if(task != null){
					if(taskIdList.contains(task.getTaskId())){
						Integer taskId = task.getTaskId();
						DownloadInfo info = 
								new DownloadInfo();
						info.url = task.getTaskUrl();
						info.annotation = task.getAnnotation();
						info.flag = task.getFlag();
						info.createTime = task.getCreateTime();
						infoMap.put(taskId, info);
					}
				}
			}
			// Removed under the same lock as the scan, so no matching task can be added between
			// snapshot and removal.
			list = removeTaskFromList(taskIdList, mNotCompletedTaskList);
		}
		// Detaches the removed tasks so later callbacks from them no longer reach this manager.
		removeTaskFromTaskManager(list);
		
		ArrayList<DownloadTask> removedOngoingTaskList = null;
		// A started task may already be gone from the unfinished list, so started tasks are
		// removed separately.
		synchronized(mOngoingTaskList){
			removedOngoingTaskList = removeTaskFromList(taskIdList, mOngoingTaskList);
		}
		
		removeTaskFromTaskManager(removedOngoingTaskList);
		
		SQLiteDatabase db = mDBHelper.getDatabase();
		// Without a database, no file or row is deleted and no listener is told.
		if(db == null){
			LogUtil.e(TAG, "[DownloadManager] Fail to get SQLiteDatabase!!");
		}else{
			try{
				// An exception skips setTransactionSuccessful, so endTransaction rolls back the
				// row deletions made inside this transaction.
				db.beginTransaction();
				if(isDeleteFile){
					for(Integer taskId:taskIdList){
						// Each row is read back first to learn its folder and whether it is M3U8;
						// ids with no row are skipped.
						final DownloadTask deleteTask = getTaskFromDatabase(taskId);
						if(deleteTask != null){
							// Segmented downloads keep many files in one folder; they are listed
							// and deleted on a new thread, one at a time, and the folder is
							// removed once empty.
							if(deleteTask.isM3U8()){
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										ArrayList<File> files = getDownloadFiles(deleteTask.getFileFolderPath());
										new FileDeleteExecutor(files, fileDeletedListener, true).excute();
									}
								}).start();
							}else{
								// Other downloads delete their folder synchronously inside the
								// transaction.
								deleteFile(deleteTask.getFileFolderPath());
							}
						}
					}
					// With a null list this executor starts no thread.
					new FileDeleteExecutor(null, fileDeletedListener).excute();
				}
				
				for(Integer taskId:taskIdList){
					mDBHelper.deleteTask(taskId);
				}
				db.setTransactionSuccessful();
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				try{
					if(db != null){
						db.endTransaction();
					}
				}catch(IllegalStateException ex){
					// If ending the transaction throws IllegalStateException, the listeners are
					// not notified.
					return;
				}
			}
			
			synchronized(mDownloadedTaskListener){
				for(Integer taskId:taskIdList){
					// Ids found in the unfinished list reuse the copied info; the rest are
					// reported as completed tasks carrying only their id.
					DownloadInfo info = infoMap.get(taskId);
					if(info == null) {
						info = new DownloadInfo();
						info.taskId = taskId;
						info.alreadyCompleted = true;
					}
					info.statusCache = Task.STATUS_DELETED;
					for(OnDownloadedTaskListener listener:this.mDownloadedTaskListener){
						listener.notifyTaskDeleted(info);
					}
				}
			}
		}
	}
	
	/**
	 * Deletes each regular file directly in the folder, then the folder; a folder that still holds
	 * subfolders cannot be deleted. Returns true whenever the folder existed, whatever the single
	 * deletes returned.
	 */
	private boolean deleteM3U8Files(String fileFolderPath, String m3u8FileName){
		File filePathFile = new File(fileFolderPath);
		boolean isDeleted = false;
		if(filePathFile.exists() && filePathFile.isDirectory()){
			List<File> files = getDownloadFiles(fileFolderPath);
			if(files != null){
				for(File f:files){
					f.delete();
				}
				LogUtil.e(TAG, "[DownloadManager] deleteM3U8Files,," + "deleted " + files.size() + " files");
			}
			filePathFile.delete();
			isDeleted = true;
		}
		return isDeleted;
	}
	
	/**
	 * Lists regular files one level deep. Returns null when the path is not an existing directory
	 * or cannot be listed, and an empty list for an empty folder.
	 */
	private ArrayList<File> getDownloadFiles(String fileFolderPath){
		ArrayList<File> files = null;
		File filePathFile = new File(fileFolderPath);
		if(filePathFile.exists() && filePathFile.isDirectory()){
			ArrayList<File> fileResult = new ArrayList<File>();
			File[] subFiles = filePathFile.listFiles();
			if(subFiles != null){
				for(File f:subFiles){
					if(!f.isDirectory()){
						fileResult.add(f);
					}
				}
				files = fileResult;
			}
		}
		return files;
	}
	
	/**
	 * 开始下载
	 * @param task
	 */
	public void resumeTask(DownloadTask task){
		// Only a task that is cancelled, mid-cancel, failed or timed out is requeued; null or any
		// other status is ignored. It is reset to STATUS_CREATED and saved before queueing, and
		// this manager observes it so its callbacks keep the lists current.
		LogUtil.e(TAG, "======== [resumeTask] 恢复下载 =========");
		if(task != null 
                && (task.mStatus == Task.STATUS_CANCELED 
		        || task.mStatus == Task.STATUS_CANCELING 
		        || task.mStatus == Task.STATUS_FAILED 
		        || task.mStatus == Task.STATUS_TIMEOUT)){
			task.mStatus = Task.STATUS_CREATED;
			task.addObserver(this);
			mDBHelper.updateTask(task);
			mTaskManager.addTask(task);
			// The timer must run for the task manager's queue to advance.
			startTimerAsNeed();
		}
	}
	
	/**
	 * 取消任务 该函数只是取消下载任务 并不是删除该任务
	 * @param taskId
	 */
	public DownloadTask cancelTask(int taskId){
		// Pauses rather than deletes: the task leaves the queue and mOngoingTaskList, stops
		// reporting here, and its row is rewritten, but it stays in mNotCompletedTaskList. Returns
		// null when the task manager did not hold the id.
		LogUtil.e(TAG, "======== [DownloadManager] 任务取消 ========="+taskId);
		DownloadTask task = mTaskManager.removeTask(taskId);
		if(task != null){
			synchronized(mOngoingTaskList){
				mOngoingTaskList.remove(task);
			}
			task.removeObserver(this);
			mDBHelper.updateTask(task);
		}
		return task;
	}
	
	/**
	 * 删除任务
	 * @param taskId
	 */
	public boolean deleteTask(int taskId, boolean isDeleteFile){
		// Returns true when a synchronous file delete succeeded or when an M3U8 delete was started
		// on a background thread, whose outcome is not awaited; false when files were not
		// requested, no row was found or deletion failed.
		boolean isDeleteFileResult = true;
		Cursor cursor = null;
		LogUtil.e(TAG, "[DownloadManager] deleteTask isDeleteFile:" + isDeleteFile);
		//查看下载中
		DownloadTask task = null;
		synchronized(mNotCompletedTaskList){
			for(DownloadTask t:mNotCompletedTaskList){
				if(t.getTaskId() == taskId){
					task = t;
					break;
				}
			}
		}
		// Built before cancelTask detaches the task, so listeners still get its url, folder and
		// flag; a task missing from the unfinished list reports only id and status.
		DownloadInfo info = new DownloadInfo();
		info.taskId = taskId;
		info.statusCache = Task.STATUS_DELETED;
		if(task != null){
			info.alreadyCompleted = task.getStatus() == Task.STATUS_COMPLETED;
			// Marked deleted and its file closed before the files are removed below.
			task.setDeleted(true);
			task.closeSavedFile();
            info.flag = task.getFlag();
			info.annotation = task.getAnnotation();
			info.fileFolderPath = task.getFileFolderPath();
			info.fileName = task.getFileName();
			info.url = task.getTaskUrl();
			info.createTime = task.getCreateTime();
		}
		//cancelTask无论在thread pool 还是 下载已暂停列表
		DownloadTask taskFromOngoing = null;
		// Returns the task only while the task manager still held it; otherwise the file details
		// come from the stored row.
		taskFromOngoing = cancelTask(taskId);
		if(isDeleteFile){
			//删除 FILE
			if(taskFromOngoing != null){
				LogUtil.e(TAG, "[DownloadManager] task != null");
				final String path = taskFromOngoing.getFileFolderPath();
				final String name = taskFromOngoing.getFileName();
				if(taskFromOngoing.isM3U8()){
					new Thread(new Runnable() {
						@Override
						public void run() {
							deleteM3U8Files(path, name);
						}
					}).start();
				}else{
					isDeleteFileResult = deleteFile(path);
				}
				LogUtil.e(TAG, "[DownloadManager] deleteTask path:" + path + "   name:" + name + "   fileDeleted:" + isDeleteFileResult);
			}else{
				LogUtil.e(TAG, "[DownloadManager] task == null");
				try{
					// Path and flag are read from the stored row; a missing row makes the result
					// false.
					cursor = mDBHelper.getDownloadTask(taskId);
		            if(cursor != null && cursor.moveToFirst()){
		            	cursor.getInt(cursor.getColumnIndexOrThrow("id"));
		            	int flag = cursor.getInt(cursor.getColumnIndexOrThrow("flag"));
		            	final String path = cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath"));
		        		final String name = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
		        		cursor.getString(cursor.getColumnIndexOrThrow("url"));
		        		if(DownloadTask.isM3U8(flag)){
		        			new Thread(new Runnable() {
								
								@Override
								public void run() {
									deleteM3U8Files(path, name);
								}
							}).start();
		        		}else{
		        			isDeleteFileResult = deleteFile(path);
		        		}
						LogUtil.e(TAG, "[DownloadManager] deleteTask path:" + path + "   name:" + name + "   fileDeleted:" + isDeleteFileResult);
		            }else{
		            	isDeleteFileResult = false;
		            }
				}catch(Exception ex){
					isDeleteFileResult = false;
					ex.printStackTrace();
				}finally{
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}else{
			isDeleteFileResult = false;
		}
		// The row is deleted whether or not file deletion succeeded.
		mDBHelper.deleteTask(taskId);
		//从内存列表中删除Task
		synchronized(mNotCompletedTaskList){
			// Stops after the first entry with a matching id.
			int count = mNotCompletedTaskList.size();
			for(int i=0;i<count;i++){
				if(mNotCompletedTaskList.get(i).getTaskId() == taskId){
					mNotCompletedTaskList.remove(i);
					break;
				}
			}
		}
		
		synchronized(mOngoingTaskList){
			int count = mOngoingTaskList.size();
			for(int i=0;i<count;i++){
				if(mOngoingTaskList.get(i).getTaskId() == taskId){
					mOngoingTaskList.remove(i);
					break;
				}
			}
		}
		if(info != null){
			synchronized(mDownloadedTaskListener){
				for(OnDownloadedTaskListener listener:this.mDownloadedTaskListener){
					listener.notifyTaskDeleted(info);
				}
			}
		}

		return isDeleteFileResult;
	}	
	
	/**删除已下载文件*/
	public boolean deleteFinishFile(final VideoDownloadInfo videoDownloadInfo){
		// For a finished download described by VideoDownloadInfo: an M3U8 folder is cleared on a
		// new thread and true returned at once; otherwise deleteFile's result is returned. No row
		// or list entry is touched.
		boolean isDeleteFileResult = true;
		if (videoDownloadInfo.isM3u8Download()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					deleteM3U8Files(videoDownloadInfo.mPath, videoDownloadInfo.mName);
				}
			}).start();
		} else {
			isDeleteFileResult = deleteFile(videoDownloadInfo.mPath);
		}
		LogUtil.e(TAG, "[DownloadManager] deleteTask path:" + videoDownloadInfo.mPath + "   name:" + videoDownloadInfo.mName
                          + "   fileDeleted:" + isDeleteFileResult);
		return isDeleteFileResult;
	}
	
	/**根据路径 删除所在文件夹下面所有文件*/
	public boolean deleteFile(String fileFolderPath){
		// Returns true when the path was an existing directory, even if some deletes failed; false
		// otherwise, or on an exception such as a null path.
		try{
			File filePathFile = new File(fileFolderPath);
			if(filePathFile.exists() && filePathFile.isDirectory()){
				List<File> files = getDownloadFiles(fileFolderPath);
				if(files != null){
					for(File f:files){
						f.delete();
					}
					LogUtil.e(TAG, "[DownloadManager] deleteM3U8Files,," + "deleted " + files.size() + " files");
				}
				filePathFile.delete();
				return true;
			}else{
				return false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Null when the task, its folder or its file name is null or empty; the file's existence is
	 * not checked.
	 */
	public static File getDownloadFileByTask(DownloadTask task){
		File file = null;
		if(task != null){
			String fileDirPath = task.getFileFolderPath();
			String fileName = task.getFileName();
			if(!TextUtils.isEmpty(fileDirPath) && !TextUtils.isEmpty(fileName)){
				file = new File(fileDirPath, fileName);
			}
		}
		return file;
	}
	
	/**添加 下载任务*/
	public DownloadTask addTask(DownloadTask task, boolean isExecuted){
		// Only a task with id -1, not yet stored, is accepted; anything else returns null. For a
		// video id that already has a row the existing task is returned and nothing is added;
		// otherwise the row is inserted and the id read afterwards orders the task in
		// mNotCompletedTaskList.
		LogUtil.e(TAG, "添加 下载任务 isExecuted " + isExecuted);
		if(task != null && task.getTaskId() == -1 ){
			//添加重复TASK 返回已经存在TASK
			DownloadTask existTask = isTaskAlreadyAdded(task);
			if(existTask != null){
				LogUtil.e(TAG, "下载任务已经添加 existTask " + existTask);
				task = existTask;
			}else{
				// The observer is attached before queueing so no start callback is missed.
				task.addObserver(this);
				try{
					mDBHelper.addTask(task);
				}catch(SQLiteException ex){
					task = null;
					LogUtil.e(TAG, "[DownloadManager] Data base add task error", ex);
					return task;
				}
				mTaskManager.addTask(task);
				
				task.setForground(mIsForground);
				int taskId = task.getTaskId();
				//添加到 mNotCompletedTaskList  按照taskId 升序
				synchronized(mNotCompletedTaskList){
					// Skips every entry whose id is less than or equal to the new id; e.g. ids 3,
					// 5, 9 and new id 7 stop at index 2, giving 3, 5, 7, 9.
					int insertIndex = 0;
					int totalCount = mNotCompletedTaskList.size();
					while(insertIndex < totalCount
							&& mNotCompletedTaskList.get(insertIndex).getTaskId() <= taskId){
						insertIndex++;
					}
					LogUtil.e(TAG, "[DownloadManager] addTask, add to mNotCompletedTaskList");
					mNotCompletedTaskList.add(insertIndex,task);
				}
				// Without isExecuted the task is queued but the timer is not started here, so the
				// queue advances only once another call starts it.
				if(isExecuted){
					startTimerAsNeed();
				}				
			}
		}else{
			LogUtil.e(TAG, "添加 一个错误的下载任务 -1");
			task = null;
		}
		return task;
	}
	
	/**重复添加 TASK 那么返回已经存在的TASK*/
	private DownloadTask isTaskAlreadyAdded(final DownloadTask task){
		// When a row has this video id, the live task with that video id is preferred so the
		// caller shares one object, falling back to a task rebuilt from the row. Null when there
		// is no row or the query fails.
		Cursor cursor = null;
		DownloadTask result = null;
		try{
			cursor = mDBHelper.getDownloadTask(task.getVideoId());
			if (cursor != null && cursor.moveToNext()) {
				LogUtil.e(TAG, "[DownloadManager] A task with same url already existed, so just skipped.");
				DownloadTask existTask = getTask(task.getVideoId());
				if(existTask == null){
					result = cursor2Task(cursor);
				}else{
					result = existTask;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}
	
	/**遍历所有 非完成TASK 根据 List吧 符合InputTaskIdList的 DownloadTask从 List中删除*/
	private ArrayList<DownloadTask> removeTaskFromList(ArrayList<Integer> inputTaskIdList,
			List<DownloadTask> taskList){
		// Uses the iterator so removal during traversal is allowed; the caller holds the list's
		// lock. Returns removed tasks in list order, empty when none match.
		ArrayList<DownloadTask> listResult = new ArrayList<DownloadTask>();
		Iterator<DownloadTask> iterator = taskList.iterator();				
		DownloadTask task = null;
        while (iterator.hasNext()) {
	    	task = iterator.next();
	    	if(inputTaskIdList.contains(task.getTaskId())){
	    		iterator.remove();
	    		listResult.add(task);
	    	}
	    }
        return listResult;
	}
	
	/**从Task manager 中删除 所有传进来的 taskList*/
	private void removeTaskFromTaskManager(ArrayList<DownloadTask> downloadTaskList){
		if(downloadTaskList !=null && downloadTaskList.size()>=1){
			for(DownloadTask task : downloadTaskList){
				// Each task leaves the queue, stops notifying this manager, and is marked deleted
				// with its saved file closed.
				mTaskManager.removeTask(task.getTaskId());
				task.removeObserver(this);
				task.setDeleted(true);
				task.closeSavedFile();				
			}
		}
	}
	
	/**
	 * resumeTask skips tasks not in a resumable status, so running and finished tasks are
	 * untouched.
	 */
	public void startAllDownloadTask(){
		synchronized(mNotCompletedTaskList){
			for(DownloadTask task:mNotCompletedTaskList){
				resumeTask(task);
			}
		}
	}
	
	public void pauseAllDownloadTask(){
		synchronized(mOngoingTaskList){
			// Ids are collected before cancelling because cancelTask removes from
			// mOngoingTaskList. An id in both lists is cancelled twice; the second call finds
			// nothing in the task manager and returns null.
			ArrayList<Integer> arrayList = new ArrayList<Integer>();
			for(int i=0;i<mOngoingTaskList.size();i++){
				arrayList.add(mOngoingTaskList.get(i).getTaskId());
			}
			for(int i=0;i<mNotCompletedTaskList.size();i++){
				arrayList.add(mNotCompletedTaskList.get(i).getTaskId());
			}
			for(Integer taskId:arrayList){
				cancelTask(taskId);
			}
		}
	}
	
	/**
	 * 添加任务前先 check一下url、savePath Name等
	 * @param task
	 * @param checkFileExists 为true时 若任务已下载完成且文件存在则返回true
	 * @return true 表示该任务已下载完成且文件存在
	 */
	public boolean addTaskWithCheck(DownloadTask task, boolean checkFileExists){
		return addTaskWithCheck(task, checkFileExists, true);
	}
	
	/**
	 * Renames the target file first if one of that name exists, then looks the video id up.
	 * Without a row the task is added and started. With a row the live status in
	 * mNotCompletedTaskList wins over the stored one, since the row can lag behind; true comes
	 * only from a completed row whose file exists when checkFileExists is set.
	 */
	private boolean addTaskWithCheck(DownloadTask task, boolean checkFileExists, boolean isResumeAgain){
		boolean result = false;
		Cursor cursor = null;
		try{
			DownloadTask mResumeTask = null;
			LogUtil.e(TAG, "[DownloadManager] addTaskWithCheck getFileName:" + task.getFileName());
			String newFileName = FileUtils.renameFileIfExist(task.getFileFolderPath(), task.getFileName());
			task.setFileName(newFileName);
			LogUtil.e(TAG, "[DownloadManager] addTaskWithCheck newName:" + newFileName);
			
			try{
				cursor = mDBHelper.getDownloadTask(task.getVideoId());
				LogUtil.e(TAG, "[DownloadManager] getDownloadTask(url) return " + cursor);
				if(cursor != null && cursor.moveToFirst()){
					int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
					int taskId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					LogUtil.e(TAG, "[DownloadManager] DB task.status=" + status + ",taskId=" + taskId);
					//判断DownloadManager中的Task Status为准
					DownloadTask downloadTask = null;
					synchronized(mNotCompletedTaskList){
						for(DownloadTask t:mNotCompletedTaskList){
							if(t.getTaskId() == taskId){
								downloadTask = t;
								break;
							}
						}
					}
					LogUtil.e(TAG, "[DownloadManager] find task from mNoteCompletedTaskList=" + downloadTask);
					
					//判断当前下载状态 数据库表中的状态数据并不能及时更新
					switch(downloadTask != null ? downloadTask.getStatus():status){
					case Task.STATUS_CREATED:
					case Task.STATUS_STARTED:
					case Task.STATUS_PROGRESS:
						result = false;
						break;
					case Task.STATUS_COMPLETED:
						String fileFolderPath = cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath"));
						String fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
						// Both conditions are needed; a completed row whose file is gone, or an
						// unchecked one, yields false.
						if(new File(fileFolderPath, fileName).exists() && checkFileExists){
							result = true;
						}
						break;
					case Task.STATUS_TIMEOUT:
					case Task.STATUS_FAILED:
					case Task.STATUS_CANCELED:						
						//Task 不在mNotCompletedTaskList中 根据数据库记录重建任务
						if(downloadTask == null){
							int etagColumnIndex = cursor.getColumnIndexOrThrow("etag");
							int maxThreadNumColumnIndex = cursor.getColumnIndexOrThrow("threadnum");
							int annotationIndex = cursor.getColumnIndexOrThrow("annotation");
							int columnIndexOrThrow_ANNOTATION_EXT = cursor.getColumnIndexOrThrow("annotationext");
							cursor.getColumnIndexOrThrow("m3u8filename");
							int extend2Index = cursor.getColumnIndexOrThrow("extend_2");
                            cursor.getColumnIndexOrThrow("flag");
                            int headerIndex = cursor.getColumnIndexOrThrow("headerstr");
                            
                            Map<String, String> map = null;			
							try{
								map = JSON.parseObject(cursor.getString(headerIndex), new TypeReference<Map<String, String>>() {});
							}catch(Exception e){}
							
							mResumeTask = new DownloadTask(-1,
									cursor.getString(cursor.getColumnIndexOrThrow("url")), 
									cursor.getString(cursor.getColumnIndexOrThrow("filename")), 
									cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath")), 
									cursor.getLong(cursor.getColumnIndexOrThrow("downloadsize")), 
									cursor.getLong(cursor.getColumnIndexOrThrow("totalsize")),
									cursor.getInt(cursor.getColumnIndexOrThrow("supportresume")) == 1,
									cursor.getString(cursor.getColumnIndexOrThrow("referer")),
									cursor.getInt(cursor.getColumnIndexOrThrow("flag")),
                                    map,
                                    true
									);
							mResumeTask.setETag(cursor.getString(etagColumnIndex));
							mResumeTask.setMaxThreadNum(cursor.getInt(maxThreadNumColumnIndex));
							mResumeTask.setAnnotation(cursor.getString(annotationIndex));
							mResumeTask.setAnnotationExt(cursor.getString(columnIndexOrThrow_ANNOTATION_EXT));
							mResumeTask.setSaveFlowSize(cursor.getLong(extend2Index));
						}
						result = false;
						break;
					default:
						result = false;
						break;				
					}
				}else{
					//数据库中还没有这个任务 添加并启动下载
					addTask(task, true);
				}
			}catch(Exception ex){
				// A query or column error leaves result false; the cursor is still closed by the
				// outer finally.
				ex.printStackTrace();
			}
		
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}
	
	/***********************TaskObserver*************************/
	@Override
	public void onTaskCreated(Task task){
		//通知taskObserver
		synchronized(mTaskObserver){
			// Observers run while the list lock is held, so an observer that adds or removes
			// observers inside this callback would change the list mid-iteration.
			for(TaskObserver observer:mTaskObserver){
				observer.onTaskCreated(task);
			}			
		}
		
		DownloadTask downloadTask = (DownloadTask)task;
		boolean isTaskCanceled = mTaskManager.getOngoingTask(downloadTask.getTaskId()) == null;
		if(isTaskCanceled && (downloadTask.getFlag() & 2) == 0){
		}
		
	}
	
	@Override
	public void onTaskStarted(Task task){
		DownloadTask downloadTask = (DownloadTask)task;
		// The row is saved first; the task then joins mOngoingTaskList, which the timer saves each
		// tick and which cancelTask and getTask search.
		mDBHelper.updateTask(downloadTask);
		
		synchronized(mTaskObserver){
			for(TaskObserver observer:mTaskObserver){
				observer.onTaskStarted(task);
			}			
		}
		
		synchronized(mOngoingTaskList){
			mOngoingTaskList.add(downloadTask);
		}
	}
	
	@Override
	public void onTaskProgress(Task task){
		// Progress is only forwarded; the database write happens on the timer tick.
		synchronized(mTaskObserver){
			for(TaskObserver observer:mTaskObserver){
				observer.onTaskProgress(task);
			}			
		}
	}
	
	@Override
	public void onTaskCompleted(Task task){
		LogUtil.e(TAG, "[DownloadManager] onTaskCompleted()");
		DownloadTask downloadTask = (DownloadTask)task;
		// The task manager slot is released and the final row saved before deleteTask(id, false),
		// which keeps the files, deletes the row, drops the task from both lists and notifies
		// deletion listeners.
		mTaskManager.taskCompleted(downloadTask);
		mDBHelper.updateTask(downloadTask);
		
		// 从数据库中删除任务
		deleteTask(task.getTaskId(), false);
		synchronized(mNotCompletedTaskList){
			mNotCompletedTaskList.remove(downloadTask);
		}
		
		synchronized(mOngoingTaskList){
			mOngoingTaskList.remove(downloadTask);
		}
		
		synchronized(mTaskObserver){
			for(TaskObserver observer:mTaskObserver){
				observer.onTaskCompleted(downloadTask);
			}			
		}
		
		Uri uri = Uri.parse("file://" + downloadTask.getFileFolderPath() +
                "/" + downloadTask.getFileName());
		Intent mIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		ComponentContext.getContext().getApplicationContext().sendBroadcast(mIntent);
	}
	
	@Override
	public void onTaskFailed(Task task){
		LogUtil.e(TAG, "[DownloadManager] onTaskFailed() - " + (int) task.mStatus);
		DownloadTask downloadTask = (DownloadTask)task;
		// As on completion the slot is released and the row saved, but the task stays in
		// mNotCompletedTaskList with its failed status, where resumeTask and getFailedTaskNum find
		// it.
		mTaskManager.taskCompleted(downloadTask);
		mDBHelper.updateTask(downloadTask);
		
		synchronized(mOngoingTaskList){
			mOngoingTaskList.remove(downloadTask);
		}
		
		synchronized(mTaskObserver){
			if(mTaskObserver.size() == 0){
				String errorDesc = downloadTask.getErrorDesc();
				if(errorDesc != null && !"".equals(errorDesc)){
				}
			}else{
				for(TaskObserver observer:mTaskObserver){
					observer.onTaskFailed(downloadTask);
				}
			}
		}
		
		if (!downloadTask.isHidden()
        		&& !downloadTask.isPreDownload()
        		&& mNeedNotification
        		&& getFailedTaskNum() != 0){
		}
	}
	
	/**
	 * Counts visible unfinished tasks whose status is STATUS_FAILED; hidden and null entries are
	 * skipped.
	 */
	public int getFailedTaskNum(){
		int result = 0;
		synchronized(mNotCompletedTaskList){
			for(DownloadTask task : mNotCompletedTaskList){
				if (task != null 
						&& !task.isHidden() 
						&& task.getStatus() == Task.STATUS_FAILED) {
					result++;					
				}
			}
		}
		return result;
	}
	
	public Cursor getDownloadedList() throws Exception{
		// The caller owns the returned cursor and must close it, as getDownloadedTaskList does.
		return mDBHelper.getDownloadedList();
	}
	
	/**
	 * 获取已下载成功任务列表
	 * @return
	 */
	public ArrayList<DownloadTask> getDownloadedTaskList(boolean isTaskHide){
		// Keeps only rows whose hidden bit matches isTaskHide and whose status is
		// STATUS_COMPLETED; headers are not restored. A query error returns what was collected so
		// far.
		Cursor cursor = null;
		ArrayList<DownloadTask> floatWindowCompletedTaskList = new ArrayList<DownloadTask>();
		try{
			cursor = getDownloadedList();
			if(cursor != null){
				int columnIndexOrThrow_ID = cursor.getColumnIndexOrThrow("id");
				int columnIndexOrThrow_STATUS = cursor.getColumnIndexOrThrow("status");
		        int columnIndexOrThrow_URL = cursor.getColumnIndexOrThrow("url");
		        int columnIndexOrThrow_FILENAME = cursor.getColumnIndexOrThrow("filename");
		        int columnIndexOrThrow_FILEFOLDERPATH = cursor.getColumnIndexOrThrow("filefolderpath");
		        int columnIndexOrThrow_DOWNLOADSIZE = cursor.getColumnIndexOrThrow("downloadsize");
		        int columnIndexOrThrow_TOTALSIZE = cursor.getColumnIndexOrThrow("totalsize");
		        int columnIndexOrThrow_SUPPORTRESUME = cursor.getColumnIndexOrThrow("supportresume");
		        int columnIndexOrThrow_REFERER = cursor.getColumnIndexOrThrow("referer");
		        int columnIndexOrThrow_FLAG = cursor.getColumnIndexOrThrow("flag");
		        int columnIndexOrThrow_COSTTIME = cursor.getColumnIndexOrThrow("costtime");
		        int columnIndexOrThrow_ETAG = cursor.getColumnIndexOrThrow("etag");
		        int columnIndexOrThrow_THREAD_NUM = cursor.getColumnIndexOrThrow("threadnum");
		        int columnIndexOrThrow_ANNOTATION = cursor.getColumnIndexOrThrow("annotation");
		        int columnIndexOrThrow_ANNOTATION_EXT = cursor.getColumnIndexOrThrow("annotationext");
		        int columnIndexOrThrow_M3U8FILENAME = cursor.getColumnIndexOrThrow("m3u8filename");
		        int columnIndexOrThrow_EXTEND_2 = cursor.getColumnIndexOrThrow("extend_2");
		        
		        DownloadTask task;
		        while(cursor.moveToNext()){
		        	int flag = cursor.getInt(columnIndexOrThrow_FLAG);
		        	//只保留隐藏标记与 isTaskHide 一致的任务
		        	if((flag & 0x20) == 0x20 == isTaskHide ){
		        		int taskid = cursor.getInt(columnIndexOrThrow_ID);
		        		task = new DownloadTask(
		        				taskid,
		        				(byte) cursor.getInt(columnIndexOrThrow_STATUS),
								cursor.getString(columnIndexOrThrow_URL),
								cursor.getString(columnIndexOrThrow_FILENAME),
								cursor.getString(columnIndexOrThrow_FILEFOLDERPATH),
								cursor.getLong(columnIndexOrThrow_DOWNLOADSIZE),
								cursor.getLong(columnIndexOrThrow_TOTALSIZE),
								cursor.getInt(columnIndexOrThrow_SUPPORTRESUME) == 1,
								cursor.getString(columnIndexOrThrow_REFERER),
								flag,
								true,
			                    cursor.getLong(columnIndexOrThrow_COSTTIME),
			                    cursor.getString(columnIndexOrThrow_M3U8FILENAME),
	                            null
								);
						task.setETag(cursor.getString(columnIndexOrThrow_ETAG));
						task.setMaxThreadNum(cursor.getInt(columnIndexOrThrow_THREAD_NUM));
						task.setAnnotation(cursor.getString(columnIndexOrThrow_ANNOTATION));
						task.setAnnotationExt(cursor.getString(columnIndexOrThrow_ANNOTATION_EXT));
						task.setSaveFlowSize(cursor.getLong(columnIndexOrThrow_EXTEND_2));
		        		if(task.mStatus == Task.STATUS_COMPLETED){
		        			floatWindowCompletedTaskList.add(task);			        			
		        		}
		        	}
		        }
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return floatWindowCompletedTaskList;
	}
	
	public DownloadTask getOngoingTask(int taskId){
		// Null once the task manager no longer holds the id, as after cancelTask.
		return mTaskManager.getOngoingTask(taskId);
	}
	
	public void changePoolThreshold(int threshold){
		// Passed straight to the task manager as its worker pool size.
		mTaskManager.setWorkerPoolSize(threshold);
	}
	
	public void shutdown(){
		try{
			LogUtil.e(TAG, "[DownloadManager] begin update when shutdown");
			// Saves accumulated cost time and the row of each started task; the timer keeps
			// running and no task is cancelled.
			synchronized(mOngoingTaskList){
				for(DownloadTask task:mOngoingTaskList){
					task.updateCostTime();
					mDBHelper.updateTask(task);
				}
			}
			LogUtil.e(TAG, "[DownloadManager] end update when shutdown");
		}catch(Exception ex){
			LogUtil.e(TAG, "[DownloadManager] Error while shutdowning DownloadManager - " + ex);
		}
	
		LogUtil.e(TAG, "[DownloadManager] downloa manager cancel all notifications");
	}
	
	/**
	 * 检查上次未完成的任务 删除预下载任务 并按标记选出一个任务恢复下载
	 */
	public void checkResumedTask(){
		// Runs from init under the init lock. Pre-download tasks are collected for deletion with
		// their files. A running task with flag bit 1 is marked cancelled and remembered, the last
		// one seen being resumed; the scan, collection included, stops at the first visible
		// running task without that bit.
		DownloadTask task = null;
		synchronized(mNotCompletedTaskList){
			ArrayList<Integer> preDownloadTaskIds = new ArrayList<Integer>();
			for(DownloadTask t : mNotCompletedTaskList){
				if(t.isPreDownload()){
					preDownloadTaskIds.add(t.getTaskId());
					continue;
				}
				if(t.mStatus == Task.STATUS_CREATED
                        || t.mStatus == Task.STATUS_STARTED
                        || t.mStatus == Task.STATUS_PROGRESS){
                    if ((t.getFlag() & 1) == 1) {
                        t.mStatus = Task.STATUS_CANCELED;
                        task = t;
                    }else if(!t.isHidden()){
						break;
					}
				}
			}
			//遍历结束后再删除 避免遍历时修改列表
			for(Integer taskId : preDownloadTaskIds){
				// deleteTask re-enters the mNotCompletedTaskList lock held here, which Java
				// monitors allow, and removes the entry.
				deleteTask(taskId, true);
			}
		}
		//将DB中的状态 都更新一下
		updatePreviousTask();
		// The task passes resumeTask's status check because it was set to STATUS_CANCELED above;
		// it returns to STATUS_CREATED and is queued.
		if(task != null){
			resumeTask(task);
		}
	}
	
	public void updatePreviousTask(){
		// Rewrites both memory and row for each created, started or in-progress unfinished task;
		// tasks in other states keep their rows unchanged.
		synchronized(mNotCompletedTaskList){
			for(DownloadTask t : mNotCompletedTaskList){
                //下载队列任务 更新为暂停
                if(t.mStatus == Task.STATUS_CREATED
                        || t.mStatus == Task.STATUS_STARTED
                        || t.mStatus == Task.STATUS_PROGRESS){
                    // After a restart, no task in states 0, 1 or 2 can still be running, so each
                    // is saved as paused (6). The task chosen above is already 6, so it is
                    // skipped, and resumeTask queues it afterwards.
                    t.mStatus = Task.STATUS_CANCELED;
                    mDBHelper.updateTask(t);
                }
			}
		}
	}
	
	public DownloadTask getTask(String videoId){
		// Searches unfinished tasks first, then started ones, by video id; null when neither holds
		// it.
		DownloadTask tempTask = null;
		synchronized(mNotCompletedTaskList){
			for(DownloadTask task:mNotCompletedTaskList){
				if(task != null && task.getVideoId().equals(videoId)){
					tempTask = task;
					LogUtil.e(TAG, "TASK 在 mNotCompletedTaskList" + task);
					break;
				}
			}
		}
		if(tempTask != null){
			return tempTask;
		}
		synchronized(mOngoingTaskList){
			for(DownloadTask task:mOngoingTaskList){
				if(task != null && task.getVideoId().equals(videoId)){
					LogUtil.e(TAG, "TASK 在 mOngoingTaskList" + task);
					tempTask = task;
					break;
				}
			}
		}
		return tempTask;
	}
	
	public DownloadTask getTaskFromDatabase(int taskId){
		// Reads the first row for the id into a new object, separate from any live task with that
		// id; null when there is no row or the query fails.
		DownloadTask task = null;
		Cursor cursor = null;
		try{
			cursor = mDBHelper.getDownloadTask(taskId);
            if(cursor != null){
            	while(cursor.moveToNext()){
            		task = cursor2Task(cursor);
            		break;
            	}
            }
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return task;
	}
	
	/**
	 * 下载文件
	 * */
	public DownloadTask downloadFile(String url, String fileName, String filePath, int navigation_flag, boolean needNotification, long mFileSize, Map<String, String> header, VideoDownloadInfo info) {

		DownloadTask oldTask = getTask(info.mVideoId);
		if(oldTask == null) {
			// Logs any completed row for the url when no live task has this video id.
			LogUtil.e(TAG, "根据URL获取已经下载的DWONLOADTASK url=" + url + "TASK=" + getDownloadCompletedTaskFromDatabase(url));
		}
		DownloadTask downloadTask = new DownloadTask(url, fileName, filePath, mFileSize, null, navigation_flag, header, info);
		LogUtil.e(TAG, "创建下载DownloadTask ="+downloadTask + "needNotifcation" + needNotification);
		downloadTask.setNeedNotification(needNotification);
		
		// Null on a database error; for a known video id the existing task comes back, and
		// resumeTask then requeues it only when it is cancelled, mid-cancel, failed or timed out.
		DownloadTask resultTask = addTask(downloadTask, true);

		if(resultTask != null){
			resumeTask(resultTask);
		}
		return resultTask;
	}

	/**
	 * Null for an empty url, no completed row for it, or a query error.
	 */
	public DownloadTask getDownloadCompletedTaskFromDatabase(String url){
		DownloadTask task = null;
		if(!TextUtils.isEmpty(url)){
			Cursor cursor = null;
			try{
				cursor = mDBHelper.getDownloadCompletedTask(url);
	            if(cursor != null){
	            	while(cursor.moveToNext()){
	            		task = cursor2Task(cursor);
	            		break;
	            	}
	            }
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}		
		}
		return task;
	}
	
	/**
	 * Each callback arrives on the worker thread that tried the delete.
	 */
	public static interface FileDeletedListener{
		public abstract void onDeletedSuccess(File deletedFile);
		public abstract void onDeletedFail(File deletedFile);
	}
	
	/**
	 * Deletes one file on its own thread and reports the result, which the executor uses to start
	 * the next deletion.
	 */
	private class DeleteFileThread extends Thread{
		File mFile = null;
		FileDeletedListener mListener = null;
		
		public DeleteFileThread(File file, FileDeletedListener listener){
			setName("DeleteFileThread");
			this.mFile = file;
			this.mListener = listener;
		}
		
		@Override
		public void run() {
			if(mFile != null){
				// Only this file is deleted; the executor removes the parent folder once it is
				// empty. The result is false when the file could not be deleted.
				boolean isDeleted = mFile.delete();
				if(mListener != null){
					if(isDeleted){
						mListener.onDeletedSuccess(mFile);
					}else{
						mListener.onDeletedFail(mFile);
					}
				}
			}
		}
	}
	
	/**
	 * 一次性删除file的executor
	 *
	 */
	private class FileDeleteExecutor implements FileDeletedListener{
		/**最大线程数*/
		private static final int MAX_THREADS_COUNT = 5;
		
		/**
		 * Pending files; excute and createNewThreadIfNeed take from it under its lock, so each
		 * file goes to exactly one thread.
		 */
		private ArrayList<File> mFileList = null;
		/**
		 * Caps the threads excute starts; each finished thread starts at most one more, so no more
		 * than this many run together.
		 */
		private int mMaxThreadCount = MAX_THREADS_COUNT;
		private FileDeletedListener mListener;
		/**是否尝试 删除父目录 如果父目录下没有文件的话*/
		private boolean mTryDelParentFolder = false;
		
		public FileDeleteExecutor(ArrayList<File> fileList, FileDeletedListener listener){
			this(fileList, listener, false);
		}
		
		public FileDeleteExecutor(ArrayList<File> fileList, 
				FileDeletedListener listener, boolean tryDelParentFile){
			this.mFileList = fileList;
			this.mListener = listener;
			mTryDelParentFolder = tryDelParentFile;
			// Parent cleanup runs one file at a time so that, when the list is empty, the last
			// file's callback sees all other deletions finished.
			if(mTryDelParentFolder){
				mMaxThreadCount = 1;
			}else{
				mMaxThreadCount = MAX_THREADS_COUNT;
			}
		}
		
		/**
		 * Removes each file from the list before starting its thread; e.g. 12 files with the
		 * default 5 start 5 threads and leave 7, which finished threads pick up one by one.
		 */
		public void excute(){
			if(mFileList != null){
				synchronized(mFileList){
					int count = 0;
					Iterator<File> iterator = mFileList.iterator();
					while(iterator.hasNext()){
						File file = iterator.next();
						iterator.remove();
						new DeleteFileThread(file, FileDeleteExecutor.this).start();
						count++;
						if(count >= mMaxThreadCount){
							break;
						}
					}
				}				
			}
		}
		
		@Override
		public void onDeletedSuccess(File deletedFile) {
			if(mListener != null){
				mListener.onDeletedSuccess(deletedFile);
			}
			//删除父目录
			if(mTryDelParentFolder && 
					mFileList != null 
					&& mFileList.size() <= 0){
				// Reached after the list is drained; with one thread at a time this was the last
				// file, so an empty folder can go.
				File parentFile = deletedFile.getParentFile();
				if(parentFile.isDirectory()){
					File[] subFiles = parentFile.listFiles();
					// A folder that still has entries, such as files whose delete failed, is left
					// in place.
					if(subFiles != null && subFiles.length > 0){						
						LogUtil.e(TAG, "[DownloadManager] 未删除父目录, 因为还有" + subFiles.length 
								+ "个子文件" + "," + "subFiles[0]=" + subFiles[0].getAbsolutePath());
					}else{
						parentFile.delete();
						LogUtil.e(TAG, "[DownloadManager] 删除父目录:" + parentFile.getAbsolutePath());
					}
				}
			}
			// Every completion, success or failure, pulls the next file, keeping the chain going
			// until the list is empty.
			createNewThreadIfNeed();
		}
		
		@Override
		public void onDeletedFail(File deletedFile) {
			if(mListener != null){
				mListener.onDeletedFail(deletedFile);
			}
			createNewThreadIfNeed();
		}
		
		/**
		 * Takes the head under the list lock so two finishing threads never get the same file.
		 */
		private void createNewThreadIfNeed(){
			File file = null;
			if(this.mFileList != null){
				synchronized(this.mFileList){
					if(!this.mFileList.isEmpty()){
						file = mFileList.remove(0);
					}
				}
			}
			if(file != null){
				new DeleteFileThread(file, this).start();
			}
		}
	}

	@Override
	public void onTaskExtEvent(Task task) {
		DownloadTask downloadTask = (DownloadTask)task;
		// Saves the row under the task's lock via updateTask before forwarding the event.
		updateTask(downloadTask);
		
		synchronized(mTaskObserver){
			for(TaskObserver observer:mTaskObserver){
				observer.onTaskExtEvent(task);
			}			
		}
	}
}
