/*
 * Downloads an engine's libraries one at a time, in array order, and turns each library's events
 * into notifications for the whole engine. startPrepare hands a GameEngineInstallCallback to the
 * listener. When that callback gets true, it prepares the service at index. Each onPrepareFinished
 * then adds the finished library's size to downloadedSize, advances index and prepares the next
 * library, until the last one triggers notifyDownloadStop. Start, progress and failure events from
 * each service arrive through a PluginPrepareListener bound to that library, and index and
 * downloadedSize are the state these callbacks and stopDownload share.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.request.GameRequestListener;
import com.tencent.mtt.game.base.request.GameRequestService;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo.EngineLibrary;

public class GameEngineDownloader extends StatefulEngine {

    /**
     * Position in host's library array of the library being prepared; read by
     * GameEngineInstallCallback and stopDownload, and advanced only in onPrepareFinished.
     */
    int index = 0;

    /**
     * Sum of the sizes of libraries already finished, added to the current library's share in
     * onDownloadProgress.
     */
    private int downloadedSize = 0;
    public GameEngineDownloader(Context context, GameEngineInfo host,
            StateListener callback) {
        super(context, host, callback);
    }

    /**
     * Looks up the request service for the library at index, passing a new PluginPrepareListener
     * for that library; returns null when index is past the array or the slot is null.
     */
    GameRequestService getPlugin(int index) {
        if (index < host.getLibraries().length) {
            EngineLibrary library = host.getLibraries()[index];
            if (library != null) {
                return GameBaseFacade
                        .getInstance()
                        .getRequestService(
                                context,
                                library.name,
                                new PluginPrepareListener(library));
            }
        }
        return null;
    }

    /**
     * Summarises the engine for shouldWaitBeforeDownload: path is the engine name, type is the
     * highest service type seen (starting at 1), and flags is the total size of libraries whose
     * type is not 1. Example: types 1, 3, 2 with sizes 10, 20, 30 give type 3 and flags 50.
     * Returns null when host or its library array is null.
     */
    @Override
    public EngineInfo buildInfo(GameEngineInfo host) {
        EngineInfo info = null;
        if (host != null && host.libraries != null) {
            info = new EngineInfo();
            info.path = host.getName();
            int size = 0;
            int type = 1;
            for (EngineLibrary library : host.libraries) {
                if (library != null && !TextUtils.isEmpty(library.name)) {
                    GameRequestService service = GameBaseFacade
                            .getInstance()
                            .getRequestService(context, library.name,
                                    new PluginPrepareListener(library));
                    if (service != null) {
                        int libraryType = service.getType();
                        int librarySize = service.getSize();
                        if (type <= libraryType) {
                            type = libraryType;
                        }
                        if (libraryType != 1) {
                            size += librarySize;
                        }
                    }
                }
            }
            info.flags = size;
            info.type = type;
        }
        return info;
    }

    @Override
    protected boolean startPrepare() {
        // Prepare right away unless a listener asks to wait first
        ValueCallback callback = new GameEngineInstallCallback(this);
        // When the listener keeps the callback, preparation starts only once it calls
        // onReceiveValue; true is returned either way.
        if (!listener.shouldWaitBeforeDownload(host, callback)) {
            callback.onReceiveValue(true);
        }
        return true;
    }

    /**
     * Starts preparing one service, whose outcome comes back through its PluginPrepareListener;
     * returns false only for a null service.
     */
    public boolean prepareSoSession(GameRequestService p) {
        if (p == null) {
            return false;
        } else {
            GameLog.log("GamePlayerEngineDownloader",
                    "GameEngineSession.prepareSoSessionIfNeed name:"
                            + p.getPackageName());
            p.prepare();
        }
        return true;
    }

    /**
     * Receives one library's events; the plugin field is that library, not the service passed to
     * each method.
     */
    public class PluginPrepareListener implements GameRequestListener {
        private EngineLibrary plugin;

        public PluginPrepareListener(EngineLibrary plugin) {
            this.plugin = plugin;
        }

        @Override
        public void onPrepareStart(GameRequestService plugin) {
            GameLog.log("GamePlayerEngineDownloader",
                    "GameEngineSession.onPrepareStart");
            // Only the first non-empty remark is kept, so an earlier library's remark wins.
            if (TextUtils.isEmpty(host.remark)) {
                host.remark = plugin.getRemark();
            }
        }

        @Override
        public void onPrepareFailed(GameRequestService plugin, int error,
                int errorCode) {
            GameLog.log("GamePlayerEngineDownloader",
                    "GameEnginePlayer.onPrepareFailed errorCode=" + error
                            + "rawErrorCode=" + errorCode);
            notifyDownloadFail(host, error, errorCode);
        }

        @Override
        public void onPrepareFinished(GameRequestService p) {
            GameLog.log("GamePlayerEngineDownloader",
                    "GameEnginePlayer.onPrepareFinished");
            // Adds the finished library's size before index moves on, so later progress counts it
            // as fully done.
            downloadedSize += host.getLibrarySize(index);
            if (TextUtils.isEmpty(host.remark)) {
                host.remark = p.getRemark();
            }
            // Chains to the next library; after the last one, the whole engine is reported
            // stopped.
            index++;
            if (index < host.getLibraries().length) {
                p = getPlugin(index);
                prepareSoSession(p);
            } else {
                notifyDownloadStop(host);
            }
        }

        @Override
        public void onDownloadStart(GameRequestService plugin, int size) {
            GameLog.log("GamePlayerEngineDownloader", "onDownloadStart");

            // this.plugin is needed because the parameter has the same name and shadows the field.
            this.plugin.size = size;

            // Fill in the sizes of the libraries still to come
            int i = index + 1;
            while (i < host.getLibraries().length) {
                EngineLibrary l = host.getLibraries()[i];
                // Only sizes not yet known (zero or less) are requested, so later libraries have a
                // size before any progress is computed.
                if (l != null && l.size <= 0) {
                    GameRequestService p = getPlugin(i);
                    if (p != null) {
                        l.size = p.getSize();
                    }
                }
                i++;
            }
            notifyDownloadStart(host);
        }

        @Override
        public void onDownloadProgress(GameRequestService p, int percent) {
            long totalSize = host.getTotalSize();
            long currentSize = plugin == null ? 0 : plugin.size;
            GameLog.log("GamePlayerEngineDownloader", "currentsize:"
                    + currentSize + " TotalSize:" + totalSize);
            // Converts the current library's percent into bytes and adds the finished libraries.
            // Example: sizes 100 and 300 (total 400), first done so downloadedSize is 100, second
            // at 50%: 300*50/100+100 = 250, and 250/400 gives 62.
            currentSize = currentSize * percent / 100 + downloadedSize;
            GameLog.log("GamePlayerEngineDownloader", "currentdownloadProgress:" + percent + " currentDownSzie:" + currentSize);
            // A zero total gives 0 instead of dividing by zero.
            float pp = totalSize != 0 ? (float) currentSize / (float) totalSize
                    : 0;

            percent = (int) (pp * 100);
            GameLog.log("GamePlayerEngineDownloader", "percent:" + percent);
            notifyDownloadProgress(host, percent);
        }

        /**
         * Only logs; the file path is stored in onDownloadFinished.
         */
        @Override
        public void onDownloadSuccess(GameRequestService plugin, String path) {
            GameLog.log("GamePlayerEngineDownloader",
                    "GameEnginePlayer.onDownloadSuccessed index:" + index
                            + " filePath=" + path);
        }

        @Override
        public void onDownloadFinished(GameRequestService
                requestService, String filePath) {
            if(plugin!=null){
                plugin.setPath(filePath);
            }
        }
    }

    /**
     * Stops only the library at index and does nothing once index is past the last library; always
     * returns true.
     */
    @Override
    protected boolean stopDownload() {
        if (index < host.getLibraries().length) {
            GameRequestService p = getPlugin(index);
            if(p != null){
                GameLog.log("GamePlayerEngineDownloader","GameEngineSession.stopDownloadPlugin" +
                        " packageName="+p.getPackageName() +" deleteTask=false");
                p.stopDownload();
            }
        }
        return true;
    }
}
