/*
 * Keeps one shared download manager that turns download requests into registered tasks and relays
 * task events to listeners. A request goes through prepareTask, which reuses, discards or replaces
 * a task already known for the same url, then through addTask, which either inserts a new task in
 * TaskRegistry or merges the new task's settings into a matching registered one. Pause, cancel,
 * resume and delete change a task only by writing a status code. Task events from TaskCenter
 * arrive at this class and pass to a nested dispatcher, which routes each one by the task's url to
 * registered observers.
 */
package com.tencent.x5gamesdk.tbs.common.download;

import android.text.TextUtils;

import com.tencent.x5gamesdk.AppContext2;
import com.tencent.x5gamesdk.task.api.BaseTask;
import com.tencent.x5gamesdk.task.api.DownloadListener2;
import com.tencent.x5gamesdk.engine.io.file.FileUtil;
import com.tencent.x5gamesdk.engine.download.task.impl.TaskCenter;
import com.tencent.x5gamesdk.engine.download.task.impl.TaskCenter.TaskCenterObserver;
import com.tencent.x5gamesdk.engine.download.task.impl.TaskRequest;
import com.tencent.x5gamesdk.engine.download.task.impl.DownloadTask2;
import com.tencent.x5gamesdk.common.network.NetworkUtil;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.download.TaskStore;
import com.tencent.x5gamesdk.download.TaskRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered with TaskCenter as both task observer and center observer when constructed, so every
 * task event TaskCenter reports flows through the onTask methods at the end of the class.
 */
public class DownloadTaskManager implements DownloadListener2, TaskCenterObserver,
        DownloadService {
    /**
     * TaskListener objects told of prepare-start, progress, cancel and delete; each notify method
     * walks this list while holding its lock.
     */
    private List listeners = new LinkedList();

    private static DownloadTaskManager instance;

    /**
     * Lazily builds the single instance, checking again inside the class lock so two threads
     * racing on first use create only one manager and register only one set of TaskCenter
     * observers.
     */
    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null)
                    instance = new DownloadTaskManager();
            }
        }
        return instance;
    }

    /**
     * Owns one ObserverDispatcher; observers added through this registry all go under defaultKey,
     * which the dispatcher falls back to for any url with no entry of its own.
     */
    public static class ObserverRegistry {
        static ObserverRegistry defaultInstance = null;
        ObserverDispatcher dispatcher = null;

        /**
         * Used only as a map key for observers that want events for every url not claimed by its
         * own key.
         */
        final String defaultKey = "defaule_url";

        ObserverRegistry() {
            dispatcher = new ObserverDispatcher();
        }

        /**
         * Synchronized so concurrent first calls share one registry and so one dispatcher.
         */
        public static synchronized ObserverRegistry getInstance() {
            if (defaultInstance == null) {
                defaultInstance = new ObserverRegistry();
            }
            return defaultInstance;
        }

        public void addObserver(DownloadListener2 observer) {
            dispatcher.addObserverForKey(defaultKey, observer);
        }

        public void removeObserver(DownloadListener2 observer) {
            // Removal goes by identity across every key, so an observer added under several keys
            // is dropped from all of them.
            dispatcher.removeObserverEverywhere(observer);
        }

        public ObserverDispatcher getDispatcher() {
            return dispatcher;
        }

        public class ObserverDispatcher implements DownloadListener2 {
            /**
             * Maps a key (a url, or defaultKey) to a synchronized list of DownloadListener2
             * observers.
             */
            ConcurrentHashMap observersByKey = new ConcurrentHashMap();

            public void addObserverForKey(String key, DownloadListener2 obs) {
                // The map lock makes the check-then-put atomic, so two threads adding under a new
                // key can't each create a list and lose one observer.
                synchronized (observersByKey) {
                    if (observersByKey.containsKey(key)) {
                        List currentObservers = (List) observersByKey.get(key);
                        synchronized (currentObservers) {
                            // contains uses equals, so adding an observer twice under one key
                            // leaves a single entry and it gets each event once.
                            if (!currentObservers.contains(obs)) {
                                currentObservers.add(obs);
                            }
                        }
                    } else {
                        List newObservers = Collections
                                .synchronizedList(new ArrayList());
                        newObservers.add(obs);
                        observersByKey.put(key, newObservers);
                    }
                }
            }

            public void removeObserverEverywhere(DownloadListener2 obs) {
                // The ConcurrentHashMap iterator allows iter.remove and does not fail when other
                // threads change the map meanwhile.
                Iterator iter = observersByKey.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    List currentObservers = (List) entry.getValue();
                    // Iterating a Collections.synchronizedList needs a manual lock on the list
                    // itself; without it a concurrent add could break this iteration.
                    synchronized (currentObservers) {
                        Iterator it = currentObservers.iterator();
                        while (it.hasNext()) {
                            if (obs == it.next()) {
                                it.remove();
                                // Dropping a key whose list became empty keeps routing correct: an
                                // empty url entry would otherwise still count as a match and hide
                                // the default observers.
                                if (currentObservers.isEmpty()) {
                                    iter.remove();
                                }
                            }
                        }
                    }
                }
            }

			@Override
			public void onTaskCreated(BaseTask task) {
				// The ZHTAG log tag is shared by the dispatcher's create, start, fail and complete
				// paths; progress is not logged, as it fires often.
				LogUtils.logInfo("ZHTAG", "BusinessDownloadEventTaskObserver onTaskCreated");
				DownloadTask2 t = (DownloadTask2) task;
				String url = t.getUrl();
				boolean matchObserver = false;
				// Events are dispatched by url to the observers registered for it.
				// If no observer is registered for the url, the observers of the default key get the event.
				Iterator iter = observersByKey.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					// Keys are compared with equals against the task url, so at most one entry
					// matches; the break after it stops the scan.
					if (!key.equals(url)) {
						continue;
					}
					List currentObservers = (List) entry.getValue();
					synchronized (currentObservers) {
						Iterator it = currentObservers.iterator();
						while (it.hasNext()) {
							DownloadListener2 obs = (DownloadListener2) it.next();
							obs.onTaskCreated(t);
						}
						// Set inside the match branch even when the list turns out empty, so a
						// matched url never also reaches default observers.
						matchObserver = true;
					}
					break;
				}

				// Fallback: with no key equal to the url, the event goes to observers under
				// defaultKey, if any exist.
				if (!matchObserver) {
					List currentObservers = (List) observersByKey.get(defaultKey);
					if (currentObservers != null) {
						synchronized (currentObservers) {
							Iterator it = currentObservers.iterator();
							while (it.hasNext()) {
								DownloadListener2 obs = (DownloadListener2) it.next();
								obs.onTaskCreated(t);
							}
						}
					}
				}
			}

			@Override
			public void onTaskStarted(BaseTask task) {
				LogUtils.logInfo("ZHTAG", "BusinessDownloadEventTaskObserver onTaskStarted");
				// Same routing as onTaskCreated: the observers for the task's own url, else those
				// under defaultKey.
				DownloadTask2 t = (DownloadTask2) task;
				String url = t.getUrl();

				boolean matchObserver = false;
				Iterator iter = observersByKey.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					if (!key.equals(url)) {
						continue;
					}
					List currentObservers = (List) entry.getValue();
					synchronized (currentObservers) {
						Iterator it = currentObservers.iterator();
						while (it.hasNext()) {
							DownloadListener2 obs = (DownloadListener2) it.next();
							obs.onTaskStarted(t);
						}
						matchObserver = true;
					}
					break;
				}

				if (!matchObserver) {
					List currentObservers = (List) observersByKey.get(defaultKey);
					if (currentObservers != null) {
						synchronized (currentObservers) {
							Iterator it = currentObservers.iterator();
							while (it.hasNext()) {
								DownloadListener2 obs = (DownloadListener2) it.next();
								obs.onTaskStarted(t);
							}
						}
					}
				}
			}

			@Override
			public void onTaskProgress(BaseTask task) {
				// Same routing, called for each progress step; listeners run on the caller's
				// thread while this list's lock is held, so a slow listener delays the others.
				DownloadTask2 t = (DownloadTask2) task;
				String url = t.getUrl();

				boolean matchObserver = false;
				Iterator iter = observersByKey.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					if (!key.equals(url)) {
						continue;
					}
					List currentObservers = (List) entry.getValue();
					synchronized (currentObservers) {
						Iterator it = currentObservers.iterator();
						while (it.hasNext()) {
							DownloadListener2 obs = (DownloadListener2) it.next();
							obs.onTaskProgress(t);
						}
						matchObserver = true;
					}
					break;
				}

				if (!matchObserver) {
					List currentObservers = (List) observersByKey.get(defaultKey);
					if (currentObservers != null) {
						synchronized (currentObservers) {
							Iterator it = currentObservers.iterator();
							while (it.hasNext()) {
								DownloadListener2 obs = (DownloadListener2) it.next();
								obs.onTaskProgress(t);
							}
						}
					}
				}
			}

			@Override
			public void onTaskFailed(BaseTask task) {
				LogUtils.logInfo("ZHTAG", "BusinessDownloadEventTaskObserver onTaskFailed");
				// Same routing as the other events; failure reaches only the url's own observers
				// when that url has a key.
				DownloadTask2 t = (DownloadTask2) task;
				String url = t.getUrl();

				boolean matchObserver = false;
				Iterator iter = observersByKey.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					if (!key.equals(url)) {
						continue;
					}
					List currentObservers = (List) entry.getValue();
					synchronized (currentObservers) {
						Iterator it = currentObservers.iterator();
						while (it.hasNext()) {
							DownloadListener2 obs = (DownloadListener2) it.next();
							obs.onTaskFailed(t);
						}
						matchObserver = true;
					}
					break;
				}

				if (!matchObserver) {
					List currentObservers = (List) observersByKey.get(defaultKey);
					if (currentObservers != null) {
						synchronized (currentObservers) {
							Iterator it = currentObservers.iterator();
							while (it.hasNext()) {
								DownloadListener2 obs = (DownloadListener2) it.next();
								obs.onTaskFailed(t);
							}
						}
					}
				}
			}

			@Override
			public void onTaskCompleted(BaseTask task) {
				LogUtils.logInfo("ZHTAG", "BusinessDownloadEventTaskObserver onTaskCompleted");
				// Unlike the other events, delivery here iterates over a snapshot ArrayList,
				// though the live list stays locked during delivery.
				DownloadTask2 t = (DownloadTask2) task;
				String url = t.getUrl();

				boolean matchObserver = false;
				Iterator iter = observersByKey.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					if (!key.equals(url)) {
						continue;
					}
					List currentObservers = (List) entry.getValue();
					synchronized (currentObservers) {
						Iterator it = new ArrayList(currentObservers).iterator();
						while (it.hasNext()) {
							// Delivery runs over a copy of the list, so an observer that removes
							// itself here does not stop this completion event.
							try {
								DownloadListener2 obs = (DownloadListener2) it.next();
								obs.onTaskCompleted(t);
							} catch (ConcurrentModificationException ce) {

							}
						}
						matchObserver = true;
					}
					break;
				}

				if (!matchObserver) {
					List currentObservers = (List) observersByKey.get(defaultKey);
					if (currentObservers != null) {
						synchronized (currentObservers) {
							// The default-key fallback also uses a snapshot, so completion reaches
							// every default observer present when the event began.
							Iterator it = new ArrayList(currentObservers).iterator();
							while (it.hasNext()) {
								try {
									DownloadListener2 obs = (DownloadListener2) it.next();
									obs.onTaskCompleted(t);
								} catch (ConcurrentModificationException ce) {

								}
							}
						}
					}
				}
			}
        }
    }

    /**
     * Callbacks fed by the notify methods of the manager, separate from the DownloadListener2
     * events routed by the dispatcher.
     */
    public interface TaskListener {
        void onTaskPrepareStart(DownloadTask2 task);

        void onTaskProgress2(DownloadTask2 task, long receivedBytes,
							 long totalBytes);

        void onTaskDeleted(TaskRequest request);

        void onTaskCanceled(String savePath);
    }

    /**
     * Registration happens before TaskStore is initialised with the application context; both
     * happen once, because the constructor is reached only through getInstance.
     */
    private DownloadTaskManager() {
        TaskCenter.getInstance().addTaskObserver((DownloadListener2) this);
        TaskCenter.getInstance().addCenterObserver((TaskCenterObserver) this);
        TaskStore.getInstance().init(AppContext2.getContext());
    }

    @Override
    public boolean isAvailable() {
        // Returns true in every case, so the isAvailable guards in pause, cancel and resume never
        // stop a call.
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public void addObserver(DownloadListener2 observer) {
        ObserverRegistry.getInstance().addObserver(observer);
    }

    /**
     * Despite its name this calls removeObserver, taking the observer off every key in the
     * dispatcher.
     */
    public void addObserverOld(DownloadListener2 observer) {
        ObserverRegistry.getInstance().removeObserver(observer);
    }

    /**
     * Returns the task a request should drive: an existing one reused, null when a task found in
     * status 11 is discarded, or a new task built from the request and passed through addTask.
     */
    DownloadTask2 prepareTask(TaskRequest request) {
        DownloadTask2 newCreateTask = null;
        if (request == null) {
            return null;
        }

        DownloadTask2 existsTask = null;
        // Looks up the task currently known for the request url; its status then picks one of
        // three branches, and any other status falls through to building a new task.
        existsTask = TaskRegistry.findCurrentTask(request.url);
        if (existsTask != null) {
            byte status = existsTask.status;
            if ((status == 1) || (status == 2) || (status == 6)
					|| (status == 5) || (status == 4)) {
                // 268435456 is the decimal form of 0x10000000, so each test reads as whether that
                // flag bit is set.
                boolean newTaskNeedMobileUpdata = (request.flags & 0x10000000) == 268435456;
                boolean taskNeedMobileUpdata = ((existsTask.flags & 0x10000000) == 268435456);
                // The bit is cleared only when the existing task has it and the new request lacks
                // it; for example flags 0x10000004 masked with 0xefffffff become 0x00000004, and
                // mobile network use is turned on.
                if (!newTaskNeedMobileUpdata && taskNeedMobileUpdata) {
                    existsTask.setUseMobileNetwork(true);
                    existsTask.setFlags(
                            existsTask.flags & 0xefffffff, true);
                }

                // Status 2 is left alone; the other reused statuses go through pauseTask, which as
                // shown clears the paused state and moves statuses 6, 5 and 4 back to 0.
                if (status != 2) {
                    pauseTask(existsTask.getTaskId());
                }
                newCreateTask = existsTask;
            } else if (status == 11) {
                existsTask.discard();
                return null;
            } else if ((status == 0)) {
                boolean newTaskNeedMobileUpdata = (request.flags & 0x10000000) == 268435456;
                boolean taskNeedMobileUpdata = ((existsTask.flags & 0x10000000) == 268435456);
                if (!newTaskNeedMobileUpdata && taskNeedMobileUpdata) {
                    existsTask.setUseMobileNetwork(true);
                    existsTask.setFlags(
                            existsTask.flags & 0xefffffff, true);

                    // A status-0 task gets its status written as 0 again only when the flag bit
                    // was just cleared.
                    existsTask.setStatus((byte) 0);
                }
                newCreateTask = existsTask;
            }
        }

        if (newCreateTask == null) {
            // Any older task for the url is deleted with its file (status 9) before the
            // replacement is built, so the fresh download doesn't sit beside a stale one.
            existsTask = TaskRegistry.findByUrl(request.url);
            if (existsTask != null) {
                deleteTask(existsTask.getTaskId(), true);
            }

            DownloadTask2 task = new DownloadTask2(AppContext2.getContext(),
                    request.url,
                    request.fileName, request.saveDir);

            task.setCreateTime(request.createTime, false);
            task.setAllowResume(true, false);

            if (!TextUtils.isEmpty(request.extra)) {
                task.setExtra(request.extra, false);
            }

            // customExtra is applied after extra, so when both are non-empty the task keeps
            // customExtra.
            String extra = request.customExtra;
            if (!TextUtils.isEmpty(extra)) {
                task.setExtra(extra, false);
            }
            task.setFlags(request.flags, false);

            task.setNotifyEnabled(true, false);
            // Mobile network use is enabled exactly when the 0x10000000 bit is clear, the same bit
            // that the reuse branches compare.
            if (((request.flags & 0x10000000) != 268435456)) {
                task.setUseMobileNetwork(true);
            }

            // addTask may return a different, already registered task with merged settings; the
            // result replaces the local reference.
            task = addTask(task, false);

            // Without a network a non-silent task is marked paused and cancelled (status 11), then
            // its status is set directly to 6.
            if ((!task.isSilentDownload())
                    && (!NetworkUtil.isNetworkAvailable())) {
                task.setPaused(true, true);
                this.cancelTask(task.getTaskId());
                task.status = 6;
                LogUtils.logInfo("ZAYTAG", "pause, " + task.getFileName());
            }
            newCreateTask = task;
        }
        return newCreateTask;
    }

    @Override
    public int startDownloadTask(TaskRequest request) {
        // Returns -1 when the request is null, when url and webUrl are both empty, or when url
        // holds only whitespace.
        if (request == null || (TextUtils.isEmpty(request.url) && TextUtils.isEmpty(request.webUrl))) {
            LogUtils.logInfo("ZAYTAG", "startDownloadTask url or webUrl is null");
            return -1;
        } else if (!TextUtils.isEmpty(request.url)
                && TextUtils.isEmpty(request.url.trim())) {
            LogUtils.logInfo("ZAYTAG", "startDownloadTask url or webUrl is null");
            return -1;
        }
        DownloadTask2 task = prepareTask(request);
        // The callback gets the prepared task before its id is returned.
        if (request.callback != null) {
            request.callback.onTaskReady(task);
        }
        return task.getTaskId();
    }

    /**
     * Acts only on tasks whose id is still -1, returning null for any other or null task.
     */
    public DownloadTask2 addTask(DownloadTask2 task,
								 boolean refreshCreateTime) {
        if (task != null && task.getTaskId() == -1) {
            DownloadTask2 existsTask = findExistingTask(task);
            if (existsTask == null) {
                // Called with false, a new task's create time is overwritten with the current
                // time, so the time prepareTask copied from the request does not survive.
                if (!refreshCreateTime) {
                    task.setCreateTime(System.currentTimeMillis(), false);
                }
                // The created event goes to TaskCenter's task observer only when insertion yields
                // an id other than -1.
                int taskId = TaskRegistry.insertTask(task);
                if (taskId != -1) {
                    TaskCenter.getInstance().getTaskObserver().onTaskCreated(task);
                }
                LogUtils.logInfo("ZAYTAG",
                        "startDownloadTask task added, " + task.getFileName());
                return task;
            } else {
                // When merging into an existing task, each setting moves only toward the new
                // task's choice: notifications off, shown rather than hidden, silent,
                // auto-install.
                if (existsTask.isNotifyEnabled() && (!task.isNotifyEnabled())) {
                    existsTask.setNotifyEnabled(false, true);
                }

                if (existsTask.isHidden()
                        && (!task.isHidden())) {
                    // Masking with 0x7fffffff clears the top bit; for example 0x80000001 becomes
                    // 0x00000001, and isHidden is true beforehand.
                    existsTask.setFlags(
                            existsTask.getFlags() & 0x7fffffff, true);
                }

                if ((!existsTask.isSilentDownload())
                        && task.isSilentDownload()) {
                    // OR with 4 sets bit 2; for example flags 0x1 become 0x5, and isSilentDownload
                    // is false beforehand.
                    existsTask
                            .setFlags((existsTask.getFlags() | 4), true);
                }

                if ((!existsTask.isAutoInstall())
                        && task.isAutoInstall()) {
                    existsTask.setAutoInstall(true, true);
                }

                if (task.getSaveDir() != null) {
                    existsTask.setSaveDir(task.getSaveDir(), true);
                }

                // A task not in status 3 goes through pauseTask; a task in status 3 is restarted
                // through resumeTask only when its saved file is missing from disk.
                if (existsTask.getStatus() != 3) {
                    LogUtils.logInfo("ZAYTAG", "file resume");
                    pauseTask(existsTask.getTaskId());
                } else {
                    File file = new File(existsTask.getSaveDir(),
                            existsTask.getFileName());
                    if (!file.exists()) {
                        LogUtils.logInfo("ZAYTAG", "file restart");
                        resumeTask(existsTask.getTaskId());
                    }
                }
                return existsTask;
            }
        }
        return null;
    }

    /**
     * Ignores the id -1, the value marking an unregistered task or a failed lookup.
     */
    public void pauseTask(int taskId) {
        if ((taskId == -1) || (!isAvailable())) {
            return;
        }

        DownloadTask2 task = TaskRegistry.findById(
                taskId);
        if (task != null) {
            // Passes false to setPaused, and statuses 6, 5 and 4 fall back to 0; other statuses
            // stay as they are.
            task.setPaused(false, false);
            if ((task.getStatus() == 6) || (task.getStatus() == 5) || (task.getStatus() == 4)) {
                task.setStatus((byte) 0);
            }
        }
    }

    public DownloadTask2 cancelTask(int taskId) {
        if (!isAvailable()) {
            return null;
        }

        DownloadTask2 task = TaskRegistry.findById(
                taskId);
        if (task != null) {
            // Cancel is recorded only as status 11, which prepareTask later treats as a cue to
            // discard the task.
            task.setStatus((byte) 11);
        }
        return task;
    }

    public DownloadTask2 resumeTask(int taskId) {
        if (!isAvailable()) {
            return null;
        }

        DownloadTask2 task = TaskRegistry.findById(
                taskId);

        if (task != null) {
            // Writes back the id the task was found by, then sets status 10.
            task.setTaskId(taskId);
            task.setStatus((byte) 10);
        }
        return task;
    }

    /**
     * trashFile picks status 9 over 8, but the saved file is deleted in both branches; the method
     * returns false in every case.
     */
    public boolean deleteTask(DownloadTask2 task, boolean trashFile) {
        if (task != null) {
            if (trashFile) {
                LogUtils.logInfo("ZAYTAG", "deleteTask task 1");
                task.setStatus((byte) 9);
            } else {
                LogUtils.logInfo("ZAYTAG", "deleteTask task 2");
                task.setStatus((byte) 8);
            }

            if (task != null) {
                String filePath = task.getSaveDir();
                FileUtil.deleteFile(task.getFileName(), filePath);
            }
        }
        return false;
    }

    @Override
    public boolean deleteTask(int taskId, boolean trashFile) {
        return this.deleteTask(TaskRegistry.findById(taskId), trashFile);
    }

    @Override
    public boolean dispatchTaskCompleted(String url, DownloadListener2 observer) {
        // Replays a completion to one observer for a task found by url; returns false when the
        // task or observer is missing.
        DownloadTask2 task = TaskRegistry.findByUrl(url);
        if (task != null && observer != null) {
            observer.onTaskCompleted(task);
            return true;
        }
        return false;
    }

    public DownloadTask2 findTask(String savePath) {
        // Passes the given string to findByUrl, so the lookup is by url.
        return TaskRegistry.findByUrl(savePath);
    }

    public File getTaskFile(DownloadTask2 task) {
        if (task != null) {
            String path = task.getSaveDir();
            String name = task.getFileName();

            // Needs both directory and file name; a null task or either part empty gives null
            // rather than a File.
            if ((!TextUtils.isEmpty(path)) && (!TextUtils.isEmpty(name))) {
                File file = new File(path, name);
                return file;
            }
        }
        return null;
    }

    @Override
    public int getTaskId(String webUrl) {
        // Looks up by web url, returning -1 when nothing matches, the same no-task value the other
        // methods use.
        DownloadTask2 task = TaskRegistry.findByWebUrl(webUrl);
        if (task != null) {
            return task.getTaskId();
        }
        return -1;
    }

    public DownloadTask2 findTaskByUrl(String webUrl) {
        return TaskRegistry.findByWebUrl(webUrl);
    }

    /**
     * Returns null when the task allows duplicates or has an empty url, which sends addTask down
     * the insert path.
     */
    DownloadTask2 findExistingTask(DownloadTask2 task) {
        String url;
        if (!task.isDuplicateAllowed()) {
            url = task.getUrl();
            if (!TextUtils.isEmpty(url)) {
                LogUtils.logInfo("ZAYTAG", "isTaskAlreadyAdded : " + url);
                DownloadTask2 existsTask = TaskRegistry.findAddedTask(url);
                return existsTask;
            }
        }
        return null;
    }

    @Override
    public void notifyTaskPrepareStart(DownloadTask2 task) {
        LogUtils.logDebug("ZHDEBUG", "notifyTaskPrepareStart");
        // Each listener runs while the list lock is held, so a listener must not add to or remove
        // from this list on the same call.
        synchronized (listeners) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((TaskListener) it.next()).onTaskPrepareStart(task);
            }
        }
    }

    @Override
    public void notifyTaskProgress(DownloadTask2 task,
								   String expectedFileHash, long receivedBytes, long totalBytes) {
        synchronized (listeners) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((TaskListener) it.next()).onTaskProgress2(task,
                        receivedBytes, totalBytes);
            }
        }
    }

    @Override
    public void notifyTaskChanged(DownloadTask2 task) {
    }

    @Override
    public void notifyTaskStatus(String webUrl, int status) {
    }

    @Override
    public void notifyTaskCanceled(String savePath) {
        LogUtils.logDebug("ZHDEBUG", "notifyTaskCanceled");
        synchronized (listeners) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((TaskListener) it.next()).onTaskCanceled(savePath);
            }
        }
    }

    @Override
    public void notifyTaskDeleted(DownloadTask2 task) {
        LogUtils.logDebug("ZHDEBUG", "notifyTaskDeleted");
        // Listeners get a TaskRequest snapshot rather than the task, with eventType 7 and
        // completed true only when the task is in status 3.
        TaskRequest request = new TaskRequest();
        request.taskId = task.getTaskId();
        request.eventType = 7;
        request.completed = task.getStatus() == 3;
        request.flags = task.getFlags();
        request.extra = task.getExtra();
        request.saveDir = task.getSaveDir();
        request.fileName = task.getFileName();
        request.url = task.getUrl();
        request.totalSize = task.getTotalSize();
        synchronized (listeners) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((TaskListener) it.next()).onTaskDeleted(request);
            }
        }
    }

    @Override
    public void stopTask(int taskId) {
        // Stopping is the same as cancelling, leaving the task in status 11.
        cancelTask(taskId);
    }

    @Override
    public void onTaskCreated(BaseTask task) {
        // Forwards the TaskCenter event to the shared dispatcher, which routes it by the task url.
        ObserverRegistry.getInstance().getDispatcher()
                .onTaskCreated(task);
    }

    @Override
    public void onTaskStarted(BaseTask task) {
        ObserverRegistry.getInstance()
                .getDispatcher().onTaskStarted(task);
    }

    @Override
    public void onTaskProgress(BaseTask task) {
        ObserverRegistry.getInstance()
                .getDispatcher().onTaskProgress(task);
    }

    @Override
    public void onTaskFailed(BaseTask task) {
        ObserverRegistry
                .getInstance().getDispatcher().onTaskFailed(task);
    }

    @Override
    public void onTaskCompleted(BaseTask task) {
        ObserverRegistry
                .getInstance().getDispatcher().onTaskCompleted(task);
    }

}
