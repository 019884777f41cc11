/*
 * Shows the downloads still in progress as a list, with pause-all and start-all buttons and an
 * edit mode for picking items to delete. onCreate sets up the views and the shared click listener
 * and builds the adapter. refreshDownloadList then registers the adapter's handler with
 * DownLoadLogicCtrl.download and loads the downloading list into mLoadingList, which the
 * selection, label and delete methods all read and change in place. changeEditState switches
 * between the normal top bar and the bottom delete bar and clears every check. The activity is the
 * ICheckFileDownloadListener handed to the controller, so non-Wi-Fi, low-storage and no-network
 * limits come back here as dialogs or toasts.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.ICheckFileDownloadListener;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.adapter.DownloadManageAdapter;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.download.R;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.SdCardUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameManagerActivity extends BaseActivity  implements ICheckFileDownloadListener {
	private View.OnClickListener mClickListener;

	/**
	 * True while selection checkboxes and the bottom delete bar are shown; onKeyDown uses it so
	 * Back leaves edit mode before it closes the screen.
	 */
	private boolean isEditState;

	private ListView mDownloadListView = null;
	private DownloadManageAdapter mDownloadListAdapter = null;

	private AnzoUiDialog4Fragment mStyleDialog4;
	/**
	 * Time of the last click that allowNext accepted; it starts at 0, so the first click is always
	 * accepted.
	 */
	public long lastTime;
	private static int INTERVALTIME = 600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_manager_download_list);

		// Registers this activity with ComponentContext before the list and the download
		// controller are touched.
		ComponentContext.setContext(this);

		hiddenAcitonBar();
		initView();

		setTitleView();

		// Must run before refreshDownloadList, which does nothing while mDownloadListAdapter is
		// still null.
		initGameManagerContent();
		refreshDownloadList();
	}

	private void setTitleView() {
		// The centred title with its own back button replaces the plain title only when APP_NAME
		// contains "lol" or "dnf"; otherwise the layout's default visibility stays.
		if(GlobalDefine.APP_NAME != null
				&& (GlobalDefine.APP_NAME.contains("lol") || GlobalDefine.APP_NAME.contains("dnf"))) {
			findViewById(R.id.middle_title).setVisibility(View.VISIBLE);
			findViewById(R.id.title).setVisibility(View.GONE);
			
			Button backBtn = (Button) findViewById(R.id.back_btn);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GameManagerActivity.this.finish();
				}
			});
		}
	}
	
	private TextView mRightEditTv;
	private TextView mSelectedAllTv;
	private TextView mDeleteTv;
	private LinearLayout mBottomLl;
	private LinearLayout mTopLl;
	private RelativeLayout mEmptyView;
	private void initView() {
		// Must come first: the same mClickListener instance is attached to all six views below,
		// and it would still be null otherwise.
		createListener();
		mRightEditTv = (TextView) findViewById(R.id.right_menu);
		mSelectedAllTv = (TextView) findViewById(R.id.all_selected);
		mDeleteTv = (TextView) findViewById(R.id.select_delete);
		mBottomLl = (LinearLayout) findViewById(R.id.download_manager_bottom_ll);
		mTopLl = (LinearLayout) findViewById(R.id.download_manager_top_ll);
		mEmptyView = (RelativeLayout) findViewById(R.id.download_manager_bgview);
		View pauseTv = findViewById(R.id.all_pause);
		View startTv = findViewById(R.id.all_start);
		TextView back = (TextView) findViewById(R.id.title);

		mRightEditTv.setOnClickListener(mClickListener);
		mSelectedAllTv.setOnClickListener(mClickListener);
		mDeleteTv.setOnClickListener(mClickListener);
		pauseTv.setOnClickListener(mClickListener);
		startTv.setOnClickListener(mClickListener);
		back.setOnClickListener(mClickListener);
	}

	private void createListener() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves every button, dispatched by view id; pause-all and start-all
				// are throttled through allowNext so a quick double tap fires once.
				if (v.getId() == R.id.all_pause) {
					if(allowNext()) {
						DownLoadLogicCtrl.pauseAllDownloadingTask();
					}
				} else if (v.getId() == R.id.all_start) {
					// 全部开始
					if(allowNext()) {
						if (!NetworkUtils.isConnect(GameManagerActivity.this)) {
							ToastUtil.showToast(GameManagerActivity.this, getResources()
									.getString(R.string.NETWORK_NOT_CONNECTED));
						} else {

							// The free-space check runs only when there are downloading items and
							// needs at least 5 * 1048576 bytes (5 MiB); with 3 MiB free the
							// no-space toast shows and nothing starts. An exception from the
							// lookup is swallowed and the start goes ahead.
							try{
								if(mLoadingList != null && mLoadingList.size() != 0){
									long storageSize = getStorageFreeSize();
			                        if(storageSize  < 5 * 1048576){
			                        	ToastUtil.showToast(GameManagerActivity.this, getResources()
												.getString(R.string.error_code_no_space));
			                            return ;
			                        }
								}
			                } catch(Exception e) {

							}
							DownLoadLogicCtrl.download.startAllDownloadTask(GameManagerActivity.this,false);
						}
					}
				} else if (v.getId() == R.id.right_menu) {
					// Edit mode can only be entered while the list has items.
					if (mLoadingList == null || mLoadingList.size() == 0) {

					} else {
						changeEditState();
					}
				} else if (v.getId() == R.id.all_selected) {
					// Acts as a toggle: if every item is already checked all are unchecked,
					// otherwise all become checked.
					boolean isAll = isAllSelected();
					changeAllSelected(!isAll);
					setBottomTvChange();
				} else if (v.getId() == R.id.select_delete) {
					// Only opens the confirmation dialog; items are removed later in its confirm
					// callback, so this refresh redraws the current state.
					deleteDialog();
					mDownloadListAdapter.notifyDataSetChanged();
				} else if (v.getId() == R.id.title) {
					ActivityUtils.goBack(GameManagerActivity.this);
				}
			}
		};

	}

	/**
	 * Picks the first SD root that is a prefix of VIDEO_DOWNLOAD_INDEX_DIR and returns the
	 * available size there. For "/storage/sdcard1/video" with roots "/storage/sdcard0" and
	 * "/storage/sdcard1", the second is chosen. If the directory is empty or no root matches, the
	 * default SD path is used instead.
	 */
	private long getStorageFreeSize(){
		long freeSize = 0;
		String path = null;
		String mVideoFileSavePath = GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR;
		
		if (!TextUtils.isEmpty(mVideoFileSavePath)) {
            ArrayList<String> mSDPath = SdCardUtil.getInternalAndExternalSDPath(this);
            if (mSDPath != null) {
                for (String tempPath : mSDPath) {
                    if (mVideoFileSavePath.startsWith(tempPath)) {
                        path = tempPath;
                        break;
                    }
                }
            }
        }

        if (path == null) {
            //视频不能保存在非SDK路径目录
            path = SdCardUtil.getDefaultSDPath(this);
            if (!TextUtils.isEmpty(path)) {
                String videoPath = path + SdCardUtil.getVideoSubDir(this);
            }
        }

		freeSize = SdCardUtil.getAvailableSize(path);
		return freeSize;
	}

	// 时间判断
	public boolean allowNext() {
		// Accepts a click only if more than INTERVALTIME (600 ms) passed since the last accepted
		// one. Rejected taps don't move lastTime, so taps at 0, 500 and 1000 ms are accepted,
		// rejected, accepted.
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastTime <= INTERVALTIME) {
			return false;
		}
		lastTime = currentTime;
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Tears down in order: the list view drops its adapter and listeners, the adapter's
		// handler added in refreshDownloadList is removed from the controller, then the adapter is
		// destroyed.
		if (mDownloadListView != null) {
			mDownloadListView.setAdapter(null);
			mDownloadListView.setOnItemLongClickListener(null);
			mDownloadListView.setOnScrollListener(null);
			mDownloadListView = null;
		}

		if (mDownloadListAdapter != null) {
			DownLoadLogicCtrl.download.removeVideoDownloadHandler(mDownloadListAdapter.mVideoDownloadHandler);
		}

		if (mDownloadListAdapter != null) {
			mDownloadListAdapter.destroy();
			mDownloadListAdapter = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode only leaves edit mode and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && isEditState == true) {
			changeEditState();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initGameManagerContent() {
		initDownloadList();
	}

	public void canShowEmptyListAlert(List<VideoDownloadInfo> loadingList, List<VideoDownloadInfo> finishList) {
		String sloadingNum = "";
		String sFinishNum = "";

		if (loadingList != null) {
			if (loadingList.size() > 0) {
				sloadingNum = loadingList.size() + "";
			}
		}

		if (finishList != null) {
			if (finishList.size() > 0) {
				sFinishNum = finishList.size() + "";
			}
		}
	}

	/**
	 * 设置下载列表
	 */
	void initDownloadList() {
		mDownloadListView = (ListView) findViewById(R.id.listview);
		mDownloadListAdapter = new DownloadManageAdapter(this, this);
		mDownloadListView.setAdapter(mDownloadListAdapter);

		mDownloadListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mDownloadListAdapter != null) {
					// Lets the adapter know whether the list is at rest; the flag is true only in
					// SCROLL_STATE_IDLE.
					mDownloadListAdapter.mIsScrollStateIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}
	
	/**
	 * Current downloading list, shared with the adapter. setBottomTvChange, isAllSelected,
	 * changeAllSelected, changeState and deleteSelected iterate it without a null check, so they
	 * rely on refreshDownloadList having set it.
	 */
	List<VideoDownloadInfo> mLoadingList;

	public void refreshDownloadList() {

		if (mDownloadListAdapter != null) {
			// Adds the adapter's handler on every refresh; onDestroy removes it.
			DownLoadLogicCtrl.download.addVideoDownloadHandler(mDownloadListAdapter.mVideoDownloadHandler);
			mLoadingList = DownLoadLogicCtrl.download.getDownloadingInfoList();
			mDownloadListAdapter.setListData(mLoadingList);
			mDownloadListAdapter.notifyDataSetChanged();

			// If a refresh empties the list during edit mode, edit mode is left; otherwise the
			// selection labels are recounted.
			if (isEditState == true) {
				if (mLoadingList == null || mLoadingList.size() == 0) {
					this.changeEditState();
				} else {
					this.setBottomTvChange();
				}
			}
			// Type 1 selects the "download over" empty message.
			showEmptyView(1);
			
			/**
			 * 刷新完成后，如果列表已经清空，回退前一界面
			 */
			List<VideoDownloadInfo> downloadList = DownLoadLogicCtrl.download.getDownloadingInfoList();
			// The list is fetched again and the activity finishes only when it is empty, not when
			// it is null.
			if(downloadList != null && downloadList.size() == 0){
				this.finish();
			}
			
		}
	}
	
	/**
	 * @param type, 当前点击删除后的状态是删除手动选择的，还是删除的所有，1为删除了所有内容，0为用户自己选择的要删除的下载内容
	 */
	private void showEmptyView(int type){
		// When the list is empty, the container's old content is removed and a themed empty view
		// is added. It uses the night drawable under ThemeUtil.isNight(). Type 0 shows the
		// delete-empty text and type 1 the download-over text; any other type leaves the container
		// empty. autoClose then goes back. Otherwise the top bar returns and the empty container
		// hides.
		if(mLoadingList == null || mLoadingList.size() == 0){
			mEmptyView.removeAllViews();
			mEmptyView.setVisibility(View.VISIBLE);
			mTopLl.setVisibility(View.GONE);
			if(type == 0){
				View emptyView = com.evvenix.support.component.util.EmptyViewUtils
						.getEmptyView(this,
								ThemeUtil.isNight()?R.drawable.square_no_attention_night:R.drawable.square_no_attention,
								getString(R.string.video_delete_empty),
								ThemeUtil.getTextColor(this,R.attr.t_2));

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				emptyView.setLayoutParams(params);
				mEmptyView.addView(emptyView);
			}else if(type == 1){
				View emptyView = com.evvenix.support.component.util.EmptyViewUtils
						.getEmptyView(this,ThemeUtil.isNight()?R.drawable.square_no_attention_night:R.drawable.square_no_attention,
								getString(R.string.video_download_over),
								ThemeUtil.getTextColor(this,R.attr.t_2));

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				emptyView.setLayoutParams(params);
				mEmptyView.addView(emptyView);
			}

			autoClose();
		}else{
			mTopLl.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
		
	}
	
	private void autoClose(){
		ActivityUtils.goBack(this);
	}
	
	/**
	 * 提示删除对话框
	 */
	private void deleteDialog(){
		// The dialog is kept in mStyleDialog4, which the confirm listener reads; the network-limit
		// callbacks reuse the same field, so the latest dialog replaces the reference.
		mStyleDialog4 = AnzoUiDialogManager.initDialog4();
		mStyleDialog4.setContentMessage(getString(R.string.dialog_tip_title));
		mStyleDialog4.setDescribtionMessage(getString(R.string.video_delete_mess));
		mStyleDialog4.setLeftButtonMessage(getString(R.string.negative_button));
		mStyleDialog4.setRightButtonMessage(getString(R.string.positive_button));
				
		mStyleDialog4.setRightClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if (mStyleDialog4 != null) {
		    		mStyleDialog4.dismiss();
					// Dismisses first, then deletes the checked items.
					deleteSelected();
		    	}
		    }
		});
		
		mStyleDialog4.showStyleDialog(GameManagerActivity.this);
	}
	
	/**
	 * 删除之前选中的模式为编辑状态
	 */
	private void changeEditState() {
		// Entering and leaving edit mode both clear every check, so a selection never carries over
		// into the next edit session.
		isEditState = !isEditState;
		if (isEditState) {
			mRightEditTv.setText(R.string.edit_cancel);
			mBottomLl.setVisibility(View.VISIBLE);
			mTopLl.setVisibility(View.GONE);
		} else {
			mRightEditTv.setText(R.string.download_edit);
			mTopLl.setVisibility(View.VISIBLE);
			mBottomLl.setVisibility(View.GONE);
		}
		mDownloadListAdapter.setEditState(isEditState);
		changeAllSelected(false);
		setBottomTvChange();
	}
	
	public void setBottomTvChange() {
		// Counts checked items. The select-all label reads "cancel all" when the count equals the
		// list size, which also holds for an empty list (0 == 0). Delete is disabled at zero;
		// otherwise its text is delete_count formatted with the count, e.g. 3.
		int selectdCount = 0;
		for (VideoDownloadInfo item : mLoadingList) {
			if (item.getIsChecked()) {
				selectdCount++;
			}
		}
		if (mLoadingList.size() == selectdCount) {
			mSelectedAllTv.setText(R.string.all_cancel);
		} else {
			mSelectedAllTv.setText(R.string.all_sel);
		}
		
		if (selectdCount == 0) {
			mDeleteTv.setEnabled(false);
			mDeleteTv.setText(R.string.all_del);
		} else {
			mDeleteTv.setEnabled(true);
			mDeleteTv.setText(String.format(getString(R.string.delete_count), selectdCount));
		}
	}
	
	/**
	 * Returns true for an empty list, because the loop never runs.
	 */
	private boolean isAllSelected() {
		boolean result = true;
		for(int i=0; i<mLoadingList.size(); i++) {
			if(! mLoadingList.get(i).getIsChecked()) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	private void changeAllSelected(boolean isAllDownLoad) {
		for(int i=0; i<mLoadingList.size(); i++) {
			mLoadingList.get(i).setIsChecked(isAllDownLoad);
		}
		mDownloadListAdapter.setListData(mLoadingList);
		mDownloadListAdapter.notifyDataSetChanged();
	}
	
	public void changeState(int position) {
		// position must be a valid index into mLoadingList. This flips one item's check but does
		// not recount the bottom labels; setBottomTvChange is public for that.
		VideoDownloadInfo info = mLoadingList.get(position);
		info.setIsChecked(!info.getIsChecked());
		mDownloadListAdapter.setListData(mLoadingList);
		mDownloadListAdapter.notifyDataSetChanged();
	}
	
	private void deleteSelected() {
		// Splits the list into checked and unchecked items and pauses each checked one with flag 1
		// while splitting. With 5 items and 2 checked, 3 stay in the list and 2 are passed to
		// delDownloadTask.
		List<VideoDownloadInfo> checkList = new ArrayList<VideoDownloadInfo>();
		List<VideoDownloadInfo> unCheckList = new ArrayList<VideoDownloadInfo>();
		for(int i=0; i<mLoadingList.size(); i++) {
			VideoDownloadInfo info = mLoadingList.get(i);
			if(info.getIsChecked()) {
				DownLoadLogicCtrl.download.pauseDownloadTask(info, 1);
				checkList.add(info);
			} else {
				unCheckList.add(info);
			}
		}
		// The list is rebuilt in place because the adapter holds the same list object, and it gets
		// the new data before the deletions run.
		mLoadingList.clear();
		mLoadingList.addAll(unCheckList);
		mDownloadListAdapter.setListData(mLoadingList);
		for(VideoDownloadInfo info : checkList) {
			DownLoadLogicCtrl.download.delDownloadTask(info);
		}
		// Runs after the rebuild, so clearing the checks touches only the remaining items;
		// showEmptyView(0) then shows the delete-empty message if nothing is left.
		changeEditState();
		showEmptyView(0);
	}
	
	@Override
	public void onLimitNotWifiStart(final VideoDownloadInfo videoDownloadInfo) {
		mStyleDialog4 = AnzoUiDialogManager.initDialog4();
		mStyleDialog4.setContentMessage(getString(R.string.dialog_tip_title));
		mStyleDialog4.setDescribtionMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费");
		mStyleDialog4.setLeftButtonMessage(getString(R.string.negative_button));
		mStyleDialog4.setRightButtonMessage(getString(R.string.positive_button));
				
		mStyleDialog4.setRightClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if (mStyleDialog4 != null) {
		    		mStyleDialog4.dismiss();
		    		DownLoadLogicCtrl.download.startDownloadTask(videoDownloadInfo,GameManagerActivity.this,true);
		    	}
		    }
		});
		
		mStyleDialog4.showStyleDialog(GameManagerActivity.this);
	}

	@Override
	public void onLimitNotWifiAllStart() {
		mStyleDialog4 = AnzoUiDialogManager.initDialog4();
		mStyleDialog4.setContentMessage(getString(R.string.dialog_tip_title));
		mStyleDialog4.setDescribtionMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费");
		mStyleDialog4.setLeftButtonMessage(getString(R.string.negative_button));
		mStyleDialog4.setRightButtonMessage(getString(R.string.positive_button));
				
		mStyleDialog4.setRightClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if (mStyleDialog4 != null) {
		    		mStyleDialog4.dismiss();
		    		DownLoadLogicCtrl.download.startAllDownloadTask(GameManagerActivity.this,true);
		    	}
		    }
		});
		
		mStyleDialog4.showStyleDialog(GameManagerActivity.this);
		
	}

	@Override
	public void onLimitStorageLow(VideoDownloadInfo videoDownloadInfo) {
		ToastUtil.showToast(this, "存储空间不足");
	}

	@Override
	public void onLimitNetworkDisconnect(VideoDownloadInfo videoDownloadInfo) {
		ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
	}

}
