/*
 * Shows finished offline videos in one list, with a synthetic folder row at index 0 whenever any
 * download is unfinished. refreshDownloadList rebuilds mList from DownLoadLogicCtrl on every
 * resume and after deletes. The adapter renders mList and gets progress messages through its
 * handler, which is registered in onCreate and removed in onDestroy. Edit mode is a flag plus a
 * checked flag on each record: changeEditState clears all checks, refreshBottom recounts them to
 * label the select-all and delete buttons, and deleteSelected passes checked rows to the
 * controller after a confirm dialog.
 */
package com.evvenix.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.component.ComponentContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.adapter.VideoDownloadFolderAdapter;
import com.evvenix.database.StatusDBTask;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.download.R;
import com.evvenix.player.activity.VideoPlayerLocal;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * "My videos" (Me tab row, DownloadHelper page 0): the finished offline videos, and above them,
 * while anything is still downloading, one folder row that opens the download queue
 * (GameManagerActivity). A finished video plays from its file; in edit mode rows are checked and
 * deleted.
 */
public class VideoDownloadManagerFolderActivity extends BaseActivity {

    private ListView mListView;
    private TextView mEditTv;
    private View mBottomLl;
    private TextView mSelectAllTv;
    private TextView mDeleteTv;
    private View mEmptyView;
    private VideoDownloadFolderAdapter mAdapter;
    /**
     * Rows in display order: the folder row, if any, always sits at index 0, followed by the
     * finished videos.
     */
    private final List<VideoDownloadInfo> mList = new ArrayList<VideoDownloadInfo>();
    private boolean mIsEditState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_download_manager_folder);
        // Hands the component its context before any controller call from this screen, so
        // initManager and the controller's toasts find one.
        ComponentContext.setContext(this);
        hiddenAcitonBar();

        mListView = (ListView) findViewById(R.id.listview);
        mEditTv = (TextView) findViewById(R.id.right_menu);
        mBottomLl = findViewById(R.id.download_manager_bottom_ll);
        mSelectAllTv = (TextView) findViewById(R.id.all_selected);
        mDeleteTv = (TextView) findViewById(R.id.select_delete);
        mEmptyView = findViewById(R.id.download_manager_bgview);

        mAdapter = new VideoDownloadFolderAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(position);
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.title) {
                    ActivityUtils.goBack(VideoDownloadManagerFolderActivity.this);
                } else if (id == R.id.right_menu) {
                    // With no rows, edit mode can only be left, not entered.
                    if (!mList.isEmpty() || mIsEditState) {
                        changeEditState();
                    }
                } else if (id == R.id.all_selected) {
                    // Toggles all checks together. With 2 of 3 rows checked, isAllSelected is
                    // false, so all 3 become checked; a second tap unchecks them all.
                    boolean all = isAllSelected();
                    for (VideoDownloadInfo info : mList) {
                        info.setIsChecked(!all);
                    }
                    refreshBottom();
                    mAdapter.notifyDataSetChanged();
                } else if (id == R.id.select_delete) {
                    confirmDelete();
                }
            }
        };
        findViewById(R.id.title).setOnClickListener(clickListener);
        mEditTv.setOnClickListener(clickListener);
        mSelectAllTv.setOnClickListener(clickListener);
        mDeleteTv.setOnClickListener(clickListener);
        // Registering the adapter's handler lets progress and state messages reach the rows.
        DownLoadLogicCtrl.download.addVideoDownloadHandler(mAdapter.mVideoDownloadHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so deletions or finished downloads from the queue screen show
        // when the user returns.
        refreshDownloadList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the adapter is destroyed, so no more messages are posted to it.
        DownLoadLogicCtrl.download.removeVideoDownloadHandler(mAdapter.mVideoDownloadHandler);
        mAdapter.destroy();
        super.onDestroy();
    }

    /**
     * Rebuilds the rows: the folder row first while something downloads (named after the
     * running download and following its progress), then the finished videos.
     */
    public void refreshDownloadList() {
        mList.clear();
        List<VideoDownloadInfo> downloading = DownLoadLogicCtrl.download.getDownloadingInfoList();
        // The folder row takes its name and progress from the first record in DOWNLOADING state.
        // When none is running, for example when all are waiting or paused, it uses the first
        // unfinished record.
        if (!downloading.isEmpty()) {
            VideoDownloadInfo current = downloading.get(0);
            for (VideoDownloadInfo info : downloading) {
                if (info.mState == VideoDownloadInfo.STATE_DOWNLOADING) {
                    current = info;
                    break;
                }
            }
            // A fresh record is built on each refresh and never stored. It copies the size and
            // m3u8 segment counters that TContext.calcListDownloadingProcess takes.
            VideoDownloadInfo folder = new VideoDownloadInfo();
            folder.setIsFolder(true);
            folder.mVideoId = current.mVideoId;
            folder.mName = current.mName;
            folder.mVideoUrl = current.mVideoUrl;
            folder.mDownloadSize = current.mDownloadSize;
            folder.mTotalSize = current.mTotalSize;
            folder.downloadM3u8FileCount = current.downloadM3u8FileCount;
            folder.currentDownloadM3u8Index = current.currentDownloadM3u8Index;
            mList.add(folder);
        }
        mList.addAll(DownLoadLogicCtrl.download.getDownloadedInfoList());
        // The status map is reloaded on each refresh, since play clears a video's entry.
        mAdapter.setStatusMap(StatusDBTask.getVideoStatusMap(this));
        mAdapter.setListData(mList);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        // The rows were rebuilt, so edit mode is left when nothing remains; otherwise the button
        // labels are recounted.
        if (mIsEditState) {
            if (mList.isEmpty()) {
                changeEditState();
            } else {
                refreshBottom();
            }
        }
    }

    private void onRowClick(int position) {
        // Ignores a click on a position outside mList.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        VideoDownloadInfo info = mList.get(position);
        if (mIsEditState) {
            info.setIsChecked(!info.getIsChecked());
            refreshBottom();
            mAdapter.notifyDataSetChanged();
        } else if (position == 0 && info.isFolder()) {
            ActivityUtils.next(this, GameManagerActivity.class, null);
        } else {
            play(info);
        }
    }

    private void play(VideoDownloadInfo info) {
        // Clears this video's saved status entry, keyed as video_status_ plus its id, before
        // launching the player.
        StatusDBTask.clearVideoStatus(this, "video_status_" + info.getmVideoId());
        Intent intent = new Intent(this, VideoPlayerLocal.class);
        intent.putExtra("itemid", info.mVideoId);
        intent.putExtra("title", info.mName);
        // The file is the record's folder plus getFileName. For example, id 42 saved as mp4 plays
        // <path>/42.mp4.
        intent.putExtra("url", new File(info.getPath(), DownLoadLogicCtrl.getFileName(info)).getAbsolutePath());
        intent.putExtra("mSourceUrl", info.mSourceUrl);
        startActivity(intent);
    }

    private void changeEditState() {
        mIsEditState = !mIsEditState;
        mEditTv.setText(mIsEditState ? R.string.edit_cancel : R.string.download_edit);
        mBottomLl.setVisibility(mIsEditState ? View.VISIBLE : View.GONE);
        // Both entering and leaving edit mode start with nothing checked.
        for (VideoDownloadInfo info : mList) {
            info.setIsChecked(false);
        }
        mAdapter.setEditState(mIsEditState);
        refreshBottom();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list.
     */
    private boolean isAllSelected() {
        for (VideoDownloadInfo info : mList) {
            if (!info.getIsChecked()) {
                return false;
            }
        }
        return true;
    }

    private void refreshBottom() {
        int count = 0;
        for (VideoDownloadInfo info : mList) {
            if (info.getIsChecked()) {
                count++;
            }
        }
        // When every row is checked, the button offers to cancel. With no rows, count equals size
        // at 0, so it also shows the cancel text.
        mSelectAllTv.setText(count == mList.size() ? R.string.all_cancel : R.string.all_sel);
        mDeleteTv.setEnabled(count > 0);
        // With 2 rows checked, the delete button is enabled and shows delete_count formatted with
        // 2; with none checked, it is disabled.
        mDeleteTv.setText(count > 0 ? String.format(getString(R.string.delete_count), count) : getString(R.string.all_del));
    }

    private void confirmDelete() {
        final AnzoUiDialog4Fragment dialog = new AnzoUiDialog4Fragment();
        dialog.setContentMessage(getString(R.string.dialog_tip_title));
        dialog.setDescribtionMessage(getString(R.string.video_delete_mess));
        dialog.setLeftButtonMessage(getString(R.string.negative_button));
        dialog.setRightButtonMessage(getString(R.string.positive_button));
        // Only the right button deletes, after dismissing the dialog.
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelected();
            }
        });
        dialog.showStyleDialog(this);
    }

    /** A checked folder row deletes everything still downloading. */
    private void deleteSelected() {
        // Loops over a copy of mList, so the list itself is not walked while records are deleted.
        for (VideoDownloadInfo info : new ArrayList<VideoDownloadInfo>(mList)) {
            if (!info.getIsChecked()) {
                continue;
            }
            if (info.isFolder()) {
                // The folder stands for all unfinished records, not only the one whose name it
                // showed.
                for (VideoDownloadInfo downloading : DownLoadLogicCtrl.download.getDownloadingInfoList()) {
                    DownLoadLogicCtrl.download.delDownloadTask(downloading);
                }
            } else {
                DownLoadLogicCtrl.download.delDownloadTask(info);
            }
        }
        // Leaves edit mode first, which clears the checks, then rebuilds the rows from the records
        // that remain.
        changeEditState();
        refreshDownloadList();
    }
}
