/*
 * Displays a list of downloaded videos, optionally headed by a folder row at position 0 that sums
 * up active downloads. getView binds each row through a recycled ViewHolderLoaded and registers
 * the folder row's holder under its video URL in a concurrent map. The inner handler receives
 * progress and state messages on its looper, looks up that holder by URL and repaints its progress
 * bar, speed and status text. A status map keyed by "video_status_" plus the video id records
 * completed videos, and getView then draws their names in a different theme colour.
 */
package com.evvenix.component.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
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

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.component.TContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.component.utils.Tools;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.dowaload.multiplex.http.Apn;
import com.evvenix.download.R;
import com.evvenix.support.component.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoDownloadFolderAdapter extends BaseAdapter {

    private static final String TAG = VideoDownloadFolderAdapter.class.getName();

    private LayoutInflater mLayoutInflater = null;

    private VideoDownloadManagerFolderActivity mContext = null;

    PopupContextMenu popContextMenu = null;

    List<VideoDownloadInfo> mLoadedList = new ArrayList<VideoDownloadInfo>();

    /**
     * Only getView adds entries, and only for a folder row with a non-empty URL; nothing shown
     * removes them. A recycled holder can therefore stay mapped under an old URL, which is why
     * both update paths also compare holder.url.
     */
    Map<String, ViewHolderLoaded> mUrl2LoadedHolderMap = new ConcurrentHashMap<String, ViewHolderLoaded>();

    public boolean mIsScrollStateIdle = true;

    /**
     * Each adapter gets its own handler, and that handler holds the adapter only weakly.
     */
    public Handler mVideoDownloadHandler = new VideoDownloadHandler(this);

    private boolean mIsInEdit;

    /**
     * getView gives every row's video_item view this same fixed id.
     */
    private static final int VIEW_ID_DOWNLOADING_BTN = 0xa;
    /**
     * Keys are "video_status_" plus a video id, and changeLoadState stores 1 on completion;
     * getView only tests whether a key is present, never its value.
     */
    private HashMap<String, Integer> mStatusMap;

    public VideoDownloadFolderAdapter(VideoDownloadManagerFolderActivity context) {
        mContext = context;
        mStatusMap = new HashMap<>();
        getLayoutInflater();
    }

    /**
     * A static class with a WeakReference, so queued messages do not keep the adapter or its
     * activity reachable.
     */
    private static class VideoDownloadHandler extends Handler {
        private final WeakReference<VideoDownloadFolderAdapter> mAdapterRef;

        public VideoDownloadHandler(VideoDownloadFolderAdapter adapter) {
            mAdapterRef = new WeakReference<VideoDownloadFolderAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoDownloadFolderAdapter adapter = mAdapterRef.get();
            if (adapter == null) {
                return;
            }
            // Messages are dropped once destroy has nulled mContext or the activity is finishing.
            if (adapter.mContext == null || adapter.mContext.isFinishing()) {
                return;
            }
            VideoDownloadInfo info = (VideoDownloadInfo) msg.obj;
            // 1100: progress, 1101/1102: state change
            switch (msg.what) {
                case 1101:
                    adapter.onDownloadStateChange(info);
                    break;

                case 1102:
                    adapter.onDownloadStateChange(info);
                    break;


                case 1100:
                    adapter.onProgressUpdate(info, msg.arg1, msg.arg2);
                    break;

                default:
                    break;

            }

        }

    }

    /**
     * Ignores a null info or an empty URL, and repaints only when a holder is registered for the
     * URL and still shows that same URL.
     */
    private void onDownloadStateChange(VideoDownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.mVideoUrl)) {
            return;
        }
        ViewHolderLoaded holder = mUrl2LoadedHolderMap.get(info.mVideoUrl);
        if (holder == null
                || !info.mVideoUrl.equals(holder.url)) {
            return;
        }
        changeLoadState(info, holder, info.getState(), info.mVideoUrl);
    }

    /**
     * Switches the bar to the paused drawable, then adjusts speed and status text for the given
     * state.
     */
    private void changeLoadState(VideoDownloadInfo info, ViewHolderLoaded holder, int state,
                                 String url) {
        int process = TContext.calcListDownloadingProcess(info.mDownloadSize, info.getmTotalSize(),
                info);
        int progress = 0;

        if (holder.mProgress != null) {
            // A newly loaded drawable starts with empty bounds, so the old bounds are copied over
            // to let it draw without a relayout.
            Rect r = holder.mProgress.getProgressDrawable().getBounds();

            holder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(
                    R.drawable.download_seekbar_pause));

            holder.mProgress.getProgressDrawable().setBounds(r);
            // ProgressBar ignores a setProgress that keeps the same value, so this different value
            // comes first and forces the new drawable to refresh. For example, process 40 sets 45
            // and then 40.
            holder.mProgress.setProgress(process + 5);
            // The value is capped at 99 here, so a computed 100 shows as 99 until the list is
            // refreshed.
            progress = process > 99 ? 99 : process;
            holder.mProgress.setProgress(progress);
        }

        switch (state) {
            case VideoDownloadInfo.STATE_DOWNLOADING:
                if (holder.mFileSize != null) {
                    holder.mFileSize.setText(info.mName);
                }
                break;

            case VideoDownloadInfo.STATE_PAUSE:
                if (holder.mSpeed != null) {
                    holder.mSpeed.setText("");
                }
                if (holder.mFileSize != null) {
                    holder.mFileSize.setText(mContext.getString(R.string.button_pause));
                }
                break;
            case VideoDownloadInfo.STATE_COMPLE:
                if (holder.mSpeed != null) {
                    holder.mSpeed.setText("");
                }
                if (holder.mProgress != null) {
                    holder.mProgress.setProgress(0);
                }
                // Completion resets the bar and asks the activity to reload the list. It then
                // marks the video id in mStatusMap so getView draws its name in the t_3 colour.
                mContext.refreshDownloadList();
                mStatusMap.put("video_status_" + info.getmVideoId(), 1);
                break;
            case VideoDownloadInfo.STATE_NEED_REDOWNLOAD:
                if (holder.mProgress != null) {
                    holder.mProgress.setProgress(0);
                }
                break;

            case VideoDownloadInfo.STATE_DOWNLOAD_FAILED:
                // Only when the network is down does a failure clear the speed and show the pause
                // label; with a connection the row text stays as it was.
                boolean conntected = Apn.isNetworkConnected();
                if (!conntected) {

                    if (holder.mSpeed != null) {
                        holder.mSpeed.setText("");
                    }

                    if (holder.mFileSize != null) {
                        holder.mFileSize.setText(mContext.getString(R.string.button_pause));

                    }
                }

                break;

            default:
                break;

        }
    }

    /**
     * Works like changeLoadState but uses the active seekbar drawable and caps progress at 100.
     * The progress comes from the info's downloaded and total sizes.
     */
    private void onProgressUpdate(VideoDownloadInfo info, int curPromt, int maxPromt) {
        if (info == null || TextUtils.isEmpty(info.mVideoUrl)) {
            return;
        }
        ViewHolderLoaded holder = mUrl2LoadedHolderMap.get(info.mVideoUrl);
        if (holder == null
                || !info.mVideoUrl.equals(holder.url)) {
            return;
        }
        int process = TContext.calcListDownloadingProcess(info.mDownloadSize, info.getmTotalSize(),
                info);
        int progress = 0;

        Rect r = holder.mProgress.getProgressDrawable().getBounds();

        holder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(
                R.drawable.download_seekbar));

        holder.mProgress.getProgressDrawable().setBounds(r);
        holder.mProgress.setProgress(process + 5);
        progress = process > 100 ? 100 : process;
        holder.mProgress.setProgress(progress);
        // Speed is formatted from bytes, e.g. the byteToString1 text followed by "/s".
        holder.mSpeed.setText(Tools.BaseTool.byteToString1(info.curSpeed) + "/s");
        holder.mFileSize.setText(info.mName);
    }

    /**
     * A null list becomes an empty one, so getCount never sees null. A non-null list is stored as
     * given, not copied.
     */
    public void setListData(List<VideoDownloadInfo> loadedList) {
        mLoadedList = loadedList == null ? new ArrayList<VideoDownloadInfo>() : loadedList;
    }

    /**
     * A null map is ignored and the current map is kept.
     */
    public void setStatusMap(HashMap<String, Integer> statusMap) {
        if (statusMap != null) {
            this.mStatusMap = statusMap;
        }
    }

    /**
     * Resolves the inflater lazily from the activity; the constructor calls this so it is ready
     * before the first getView.
     */
    private LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mLayoutInflater;
    }

    /**
     * Unlike getCount, this also returns 0 when destroy has nulled the list.
     */
    public int getloadedListSize() {
        return mLoadedList == null ? 0 : mLoadedList.size();
    }

    /**
     * Clearing the stored list also empties the caller's list passed to setListData, because that
     * reference was kept rather than copied.
     */
    public void destroy() {
        mLayoutInflater = null;
        mContext = null;
        if (mLoadedList != null) {
            mLoadedList.clear();
            mLoadedList = null;
        }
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

    /**
     * The row position doubles as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        // New rows are inflated and their views cached in a holder stored as the row's tag;
        // recycled rows get their holder back from that tag.
        ViewHolderLoaded holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(
                    R.layout.video_download_list_folder_item, null);
            holder = new ViewHolderLoaded();
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mProgress = (ProgressBar) convertView.findViewById(R.id.process);
            holder.mSpeed = (TextView) convertView.findViewById(R.id.speed);
            holder.mCountTv = (TextView) convertView.findViewById(R.id.dwonload_item_folder_count);
            holder.mVideoItem = convertView.findViewById(R.id.video_item);
            holder.mFileSize = (TextView) convertView.findViewById(R.id.filesize);
            holder.mSelectedCb = (CheckBox) convertView.findViewById(R.id.download_item_cb);
            holder.mVideoNameTv = (TextView) convertView.findViewById(R.id.download_item_video_name);
            holder.mVideoSizeTv = (TextView) convertView.findViewById(R.id.download_item_video_filesize);
            holder.mVideoCoverIv = (ImageView) convertView.findViewById(R.id.download_item_video_icon);
            holder.mFolderRl = (RelativeLayout) convertView.findViewById(R.id.download_item_folder_layout);
            holder.mVideoRl = (RelativeLayout) convertView.findViewById(R.id.download_item_video_layout);
            holder.mQualityTv = (TextView) convertView.findViewById(R.id.download_item_video_quality);
            holder.mVideoItem.setId(VIEW_ID_DOWNLOADING_BTN);
            // The video_item view also carries the holder as its tag, next to the fixed id set
            // just above.
            holder.mVideoItem.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderLoaded) convertView.getTag();
        }
        final VideoDownloadInfo info = mLoadedList.get(position);

        if (info != null) {
            // Outside edit mode the checkbox is hidden and also unchecked, so a recycled row
            // cannot show an old selection.
            if (mIsInEdit) {
                holder.mSelectedCb.setVisibility(View.VISIBLE);
                holder.mSelectedCb.setChecked(info.getIsChecked());
            } else {
                holder.mSelectedCb.setVisibility(View.GONE);
                holder.mSelectedCb.setChecked(false);
            }
            // The folder layout is used only when the folder item sits at position 0; anything
            // else gets the video layout.
            if (position == 0 && info.isFolder()) {
                holder.mFolderRl.setVisibility(View.VISIBLE);
                holder.mVideoRl.setVisibility(View.GONE);
                // Registering the holder here is what lets handler messages for this URL reach the
                // row.
                if (!TextUtils.isEmpty(info.mVideoUrl)) {
                    mUrl2LoadedHolderMap.put(info.mVideoUrl, holder);
                    holder.url = info.mVideoUrl;
                }
                holder.mFileSize.setText(info.mName);
                // The count is the size of the controller's current downloading list, not the size
                // of this adapter's data.
                holder.mCountTv.setText(DownLoadLogicCtrl.download.getDownloadingInfoList().size() + "");
                int process = TContext.calcListDownloadingProcess(info.mDownloadSize,
                        info.getmTotalSize(), info);
                Log.i(TAG, "progress:" + process);
                // A progress of 0 leaves the bar as it is, so a recycled row can keep its earlier
                // value.
                if(process !=0){
                    holder.mProgress.setProgress(process);
                }
            } else {
                String quality = info.getQuality();
                String qualityText;

                // "hd" and "shd" get their own labels; any other value, null included, falls back
                // to the SD label.
                if ("hd".equals(quality)) {
                    qualityText = mContext.getResources().getString(R.string.download_quality_hd);
                } else if ("shd".equals(quality)) {
                    qualityText = mContext.getResources().getString(R.string.download_quality_shd);
                } else {
                    qualityText = mContext.getResources().getString(R.string.download_quality_sd);
                }
                // Videos marked complete in the status map are named in the t_3 colour, others in
                // t_1.
                if (mStatusMap.containsKey("video_status_" + info.getmVideoId())) {
                    ThemeUtil.setTextColor(R.attr.t_3, holder.mVideoNameTv);
                } else {
                    ThemeUtil.setTextColor(R.attr.t_1, holder.mVideoNameTv);
                }
                holder.mFolderRl.setVisibility(View.GONE);
                holder.mVideoRl.setVisibility(View.VISIBLE);
                holder.mVideoNameTv.setText(info.mName);
                int mFlag = info.mFlag;
                String filesize = Tools.BaseTool.byteToString(info.getTotalSize());
                // flags 1 and 2, or an unknown total size: measure the files on disk
                if (1 == mFlag || 2 == mFlag || "0B".equals(filesize)) {
                    long fileSize = FileUtils.getDirectorySize(info.getPath());
                    holder.mVideoSizeTv.setText(Tools.BaseTool.byteToString(fileSize));
                } else {
                    holder.mVideoSizeTv.setText(filesize);
                }
                holder.mQualityTv.setText(qualityText);
                // The cover image is loaded through Universal Image Loader's shared instance using
                // the global display options.
                ImageLoader.getInstance()
                        .displayImage(info.mImageUrl, holder.mVideoCoverIv, GlobalDefine.gloablImageWhiteOption);
            }


        }

        return convertView;
    }

    /**
     * Caches one row's views. url starts empty so the handler's URL comparison fails until getView
     * registers the holder.
     */
    static class ViewHolderLoaded {
        RelativeLayout mFolderRl = null;
        RelativeLayout mVideoRl = null;
        TextView mName = null;
        ProgressBar mProgress = null;
        TextView mSpeed = null;
        TextView mCountTv = null;
        TextView mFileSize = null;
        TextView mVideoNameTv = null;
        TextView mVideoSizeTv = null;

        CheckBox mSelectedCb = null;
        ImageView mVideoCoverIv = null;
        TextView mQualityTv = null;
        View mVideoItem = null;

        String url = "";

        /**
         * Drops the item's click listener and tag and clears url, so a stale map entry can no
         * longer match any message.
         */
        public void destroy() {
            if (mVideoItem != null) {
                mVideoItem.setOnClickListener(null);
                mVideoItem.setTag(null);
            }
            url = null;
        }

    }


    /**
     * Only stores the flag; rows pick it up the next time getView binds them.
     */
    public void setEditState(boolean inEdit) {
        mIsInEdit = inEdit;

    }
}
