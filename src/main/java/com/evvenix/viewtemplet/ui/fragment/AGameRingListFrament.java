/*
 * Shows a paged list of ring tones in a pull-to-refresh list and lets the user preview one or set
 * it as the phone's ringtone, alarm or notification sound. Pages come from ViewTempletDao under
 * request type 100. The onStart, onSuccess and onError callbacks use the isLoading flag and the
 * inherited mLastId cursor to tell a first load, a refresh and a next page apart. Row taps from
 * MoreRingListAdapter come back through IRingClickListener. One shared MediaPlayer and each row's
 * isPlayState string keep the play buttons in step with preview playback.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.toolbox.RingHelper;
import com.evvenix.viewtemplet.RingFileUtils;
import com.evvenix.viewtemplet.adapter.MoreRingListAdapter;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.listener.IRingClickListener;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.dialog.RingDescDialog;
import com.yanzhenjie.permission.PermissionListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class AGameRingListFrament extends AbstractListFragment<RingListBean> implements
    IRequestStatusListener, IPullToRefreshRetryListener, IRingClickListener {

  /**
   * Argument key whose value is sent as the optional tagId request filter.
   */
  public static final String KEY_RING_TAG_ID = "KEY_RING_TAG_IDKEY_RING_TAG_ID";

  /**
   * The single preview player shared by all rows; it is reset to null whenever playback must start
   * over for another row or a new page.
   */
  private MediaPlayer mediaPlayer = null;
  private RingListBean mRingListBean;
  /**
   * Keeps a separate position from mPlayPos, which records the row that owns mediaPlayer.
   */
  private int pos;
  // 来电铃声、通知铃声、闹钟铃声的选项文字
  private String[] selArrays = {"设为来电铃声", "设为通知铃声", "设为闹钟铃声"};

  private MoreRingListAdapter mMoreRingListAdapter;
  private ViewTempletListBean.ViewTemplet mViewTemplet;
  private ViewTempletDao mViewTempletDao;
  /**
   * Set to false once a load returns no rings at all.
   */
  private boolean isLoadMore = true;
  /**
   * True between onStart and onSuccess or onError, so loadOldMsg does not ask for the same next
   * page twice.
   */
  private boolean isLoading;
  /**
   * Starts at 0; onRingPlayClick compares it with the tapped row to decide whether the current
   * player can be reused.
   */
  private int mPlayPos;
  private String mRoleId;
  private String tagId;


  @Override
  public RingListBean getList() {
    return mRingListBean;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Role id, template and tag id are read once here and later shape every request built by
    // initRingList.
    Bundle data = getArguments();
    if (data != null) {
      mRoleId = data.getString("VIEWTEMPLET_PARAM_ID");
      mViewTemplet = data.getParcelable("VIEWTEMPLET");
      tagId = data.getString(KEY_RING_TAG_ID);
    }


  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    // The DAO is only built when a template was passed, and initRingList needs both the DAO and
    // the template, so nothing loads without one.
    if (mViewTemplet != null) {
      mViewTempletDao = new ViewTempletDao(getActivity());
      mViewTempletDao.setListener(this);
      initRingList(true);
    }
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        ActivityUtils.goBack(getActivity());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void initTitle(View view) {}

  @Override
  protected void buildListAdapter() {
    // The adapter is only built for a non-empty list; an empty result shows a themed empty view
    // and turns off load-more instead.
    if (mRingListBean != null) {
      if (mRingListBean.getData().isEmpty()) {
        mPullRefreshListView.removeFooter();
        isLoadMore = false;

        if (ThemeUtil.isNight()) {
          mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
              R.drawable.no_data_night, getString(R.string.role_ring_empty)));
        } else {
          mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
              R.drawable.no_data, getString(R.string.role_ring_empty)));
        }

      } else {
        mMoreRingListAdapter = new MoreRingListAdapter(getActivity(),
            mRingListBean.getData(), this);
        getListView().setAdapter(mMoreRingListAdapter);
      }
    }
  }

  @Override
  protected void listViewItemClick(AdapterView arg0, View arg1, int position, long arg3) {}

  @Override
  protected void loadNewMsg() {
    // "0" marks a first-page request, and onSuccess uses it to replace the list rather than append
    // to it.
    mLastId = "0";
    // A refresh drops the player so a stale preview does not keep playing over the new page.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    initRingList(false);
  }

  /**
   * Builds the query map and fires request type 100; the outcome arrives through onStart,
   * onSuccess and onError.
   */
  public void initRingList(boolean toCache) {
    HashMap<String, String> params = new HashMap<String, String>();
    // mLastId is the paging cursor: "0" for the first page, otherwise the id of the last ring
    // already shown.
    params.put("params[lastId]", mLastId);
    params.put("params[type]", "2");
    if (!TextUtils.isEmpty(tagId)) {
      params.put("params[tagId]", tagId);
    }
    // The api value goes into the map in both branches; a role id only adds the generalId filter.
    if (!TextUtils.isEmpty(mRoleId)) {

      params.put("params[generalId]", mRoleId);
      params.put("api", mViewTemplet.getApi());
    } else {
      params.put("api", mViewTemplet.getApi());
    }
    mViewTempletDao.getRingOrImageWallList(params, 100, toCache);

  }

  @Override
  protected void loadOldMsg() {
    mPullRefreshListView.showFooterView();
    if (!isLoading) {
      // The id of the last loaded ring becomes the cursor; for example, with 20 rings loaded, the
      // 20th ring's id is sent as lastId.
      mLastId = mRingListBean.getData().get(mRingListBean.getSize() - 1).getId();
      initRingList(false);
    }


  }



  /**
   * Maps each title in the queried audio table to its id; a later row with the same title replaces
   * the earlier id. The three default URIs are only logged.
   */
  private HashMap<String, String> getCurSysRingInfo(Uri uri) {
    HashMap<String, String> map = new HashMap<String, String>();
    Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE);
    Uri notification = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION);
    Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM);
    LogTool.e("AGameRing", "ringtoneUri:" + ringtoneUri);
    LogTool.e("AGameRing", "notification:" + notification);
    LogTool.e("AGameRing", "alarm:" + alarm);
    ContentResolver cr = getActivity().getContentResolver();
    Cursor cursor = cr.query(uri, null, null, null, null);
    int count = cursor.getCount();

    while (cursor.moveToNext()) {
      // 获取到铃声信息
      String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
      String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
      String isRing = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
      String isAlarm = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));
      String isNotification = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));
      LogTool.e("AGameRing", "id = " + id + ",title:" + title);
      map.put(title, id);
    }
    return map;
  }


  @Override
  public void onStop() {
    super.onStop();
    // Leaving the screen stops the preview and clears the reference, so the next play tap builds a
    // fresh player.
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer = null;
    }
  }


  @Override
  public void onRequestRetry() {
    initRingList(false);
  }

  @Override
  public void onRequestLoadMoreRetry() {
    initRingList(false);
  }


  @Override
  public void onSuccess(int resqustType, BaseBean bean) {
    // Skips all view work once the fragment is detached from its activity.
    if (isAdded()) {
      switch (resqustType) {
        case 100:
          // With no list yet, the response becomes the list whatever the cursor is.
          if (mRingListBean == null) {
            mRingListBean = (RingListBean) bean;
            if (mRingListBean == null) {
              break;
            }
            mPullRefreshListView.removeFooter();
            buildListAdapter();
          } else {
            if (!(bean == null)) {
              // A refresh response replaces the whole list and rebuilds the adapter.
              if ("0".equals(mLastId)) {
                mRingListBean = (RingListBean) bean;
                mPullRefreshListView.removeFooter();
                buildListAdapter();
              } else {

                if (((RingListBean) bean).getData().isEmpty()) {
                  mPullRefreshListView.showNoMoreFooterView();
                } else {

                  // A page shorter than list_size is taken as the last page; for example, 7 items
                  // when list_size is 20 shows the no-more footer, while the 7 items are still
                  // appended.
                  if (((RingListBean) bean).getData().size() < bean.getList_size()) {
                    mPullRefreshListView.showNoMoreFooterView();
                  } else {
                    mPullRefreshListView.removeFooter();
                  }
                  mRingListBean.getData().addAll(((RingListBean) bean).getData());
                  mMoreRingListAdapter.notifyDataSetChanged();

                }
              }
            }
          }

          // Ends the refresh spinner and clears the busy flag after any handled response.
          mPullRefreshListView.onRefreshComplete();
          isLoading = false;
          break;

      }
    }
  }


  @Override
  public void onStart(int resqustType) {
    isLoading = true;
    switch (resqustType) {
      case 100:
        // The full loading view only appears while no list exists; refreshes and later pages keep
        // the current rows visible.
        if (getList() == null) {
          mPullRefreshListView.onStart(mLoadingView, "0");
        }
        break;

    }
  }

  @Override
  public void onError(VolleyError error, int resqustType) {
    isLoading = false;
    switch (resqustType) {
      case 100:
        // The retry view gets the current cursor, and this fragment gets its retry callbacks.
        mPullRefreshListView.onFailure(mRetryView, this, mLastId);
        break;

    }
  }

  private void showDescDialog(RingListBean.RingMasterModel data) {
    RingDescDialog descDialog = new RingDescDialog(getActivity(), data);
    descDialog.showAtLocation(mPullRefreshListView, Gravity.CENTER, 0, 0);

  }

  @Override
  public void onLayoutClick(int pos) {
    // Rows with no description open nothing, so taps on them do nothing.
    if (mRingListBean == null || mRingListBean.getData() == null
        || mRingListBean.getData().get(pos) == null || TextUtils.isEmpty(mRingListBean.getData().get(pos).getDescription())) {
      return;
    }
    showDescDialog(mRingListBean.getData().get(pos));
  }

  @Override
  public void onRingSetClick(int pos) {
    if (mRingListBean != null) {
      // Clearing every row first means at most one row shows its operation panel at a time.
      for (int i = 0; i < mRingListBean.getData().size(); i++) {
        mRingListBean.getData().get(i).isShowOperate = false;
      }
    }

    if (mRingListBean != null && mRingListBean.getData() != null
        && mRingListBean.getData().get(pos) != null) {
      if (mRingListBean.getData().get(pos).isShowOperate) {
        mRingListBean.getData().get(pos).isShowOperate = false;
      } else {
        mRingListBean.getData().get(pos).isShowOperate = true;
      }
    }
    mMoreRingListAdapter.notifyDataSetChanged();
  }

  @Override
  public void onRingPlayClick(final int pos) {
    // Playback runs only after storage permission is granted; a refusal shows a toast.
    PermissionManager.Storage(getActivity(), new PermissionListener() {
      @Override
      public void onSucceed(int i, @NonNull List<String> list) {
        // Tapping a row other than the one that owns the player discards the old player, so the
        // new row's path gets a new one.
        if (mPlayPos != pos) {
          if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
          }
        }
        if (pos < mRingListBean.getData().size()) {

          mPlayPos = pos;

          // The resource path is passed to RingFileUtils.getFile on a worker thread, so the list
          // does not wait for it.
          new Thread(new Runnable() {

            @Override
            public void run() {

              if (mRingListBean != null && mRingListBean.getData() != null
                  && pos < mRingListBean.getData().size()) {
                RingFileUtils.getFile(mRingListBean.getData().get(pos).getResource_path(),
                    RingtoneManager.TYPE_RINGTONE);
              }


            }
          }).start();
          final String path = mRingListBean.getData().get(pos).getResource_path();

          // All other rows are reset to "0" (stopped), so only the tapped row can show a playing
          // state.
          for (int j = 0; j < mRingListBean.getData().size(); j++) {
            if (j != mPlayPos) {
              mRingListBean.getData().get(j).isPlayState = "0";
            }
          }
          // When the state is "0" it becomes "2" if a player already exists, which resumes it
          // below, and "1" if a new player must first be prepared. A "2" row turns back to "0". A
          // "1" row is left as it is.
          if ("0".equals(mRingListBean.getData().get(pos).isPlayState)) {
            //停止
            if (mediaPlayer != null) {
              //已加载
              mRingListBean.getData().get(pos).isPlayState = "2";
            } else {
              mRingListBean.getData().get(pos).isPlayState = "1";
            }

          } else if ("2".equals(mRingListBean.getData().get(pos).isPlayState)) {
            mRingListBean.getData().get(pos).isPlayState = "0";
          }

          mMoreRingListAdapter.notifyDataSetChanged();

          // An existing player is toggled between pause and start, unless the row is in state "1",
          // still waiting for prepare.
          if (mediaPlayer != null && !"1".equals(mRingListBean.getData().get(pos).isPlayState)) {
            if (mediaPlayer.isPlaying()) {
              mediaPlayer.pause();
            } else {
              mediaPlayer.start();
            }
          }
          if (mediaPlayer == null) {
            // setDataSource and prepare run on a worker thread with the path captured above;
            // prepare errors are only printed, so the row stays in state "1".
            mediaPlayer = new MediaPlayer();
            final MediaPlayer player = mediaPlayer;
            new Thread(new Runnable() {

              @Override
              public void run() {
                try {
                  player.setDataSource(path);
                  player.prepare();
                } catch (IOException e) {
                  e.printStackTrace();
                } catch (IllegalStateException e) {
                  e.printStackTrace();
                }
              }
            }).start();
            // When the sound ends, the row returns to "0" so its button shows stopped again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

              @Override
              public void onCompletion(MediaPlayer mp) {
                if (mRingListBean != null && mRingListBean.getData() != null
                    && pos < mRingListBean.getData().size()) {
                  mRingListBean.getData().get(pos).isPlayState = "0";
                  mMoreRingListAdapter.notifyDataSetChanged();
                }

              }
            });
            // Playback begins only once prepare finishes; the row moves from "1" to "2" at that
            // point.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

              @Override
              public void onPrepared(MediaPlayer mp) {
                if (mRingListBean != null && mRingListBean.getData() != null
                    && pos < mRingListBean.getData().size()) {
                  mRingListBean.getData().get(pos).isPlayState = "2";
                  mMoreRingListAdapter.notifyDataSetChanged();
                  mp.start();
                }
              }
            });
          }

          mMoreRingListAdapter.notifyDataSetChanged();

        }
      }

      @Override
      public void onFailed(int i, @NonNull List<String> list) {
        ToastUtil.showToast(getActivity(), "未授权存储权限，无法使用该功能");
      }
    });

  }

  @Override
  public void onRingStoneSetClick(final int pos) {

    PermissionManager.Storage(getActivity(), new PermissionListener() {
      @Override
      public void onSucceed(int i, @NonNull List<String> list) {
        // Below API 23 the setting is taken as writable, since canWrite is only checked from 23 on.
        {
          // Writing the system sound needs both storage permission and system-settings write
          // access; without the second, control passes to PermissionManager.SystemSetting and no
          // sound is set.
          boolean settingCanWrite = Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(getActivity());
          if (settingCanWrite) {
            if (mRingListBean != null && mRingListBean.getData() != null
                && pos < mRingListBean.getData().size()) {
              String rName = mRingListBean.getData().get(pos).getName();
              // The file path from RingFileUtils.getFile is passed to RingHelper.setRing, together
              // with the ring's name, as the new default ringtone.
              String path = RingFileUtils.getFile("" + mRingListBean.getData().get(pos).getResource_path(), RingtoneManager.TYPE_RINGTONE);

              RingHelper.setRing(getActivity(), RingtoneManager.TYPE_RINGTONE, path, rName);
            }
          } else {
            PermissionManager.SystemSetting(getActivity(), true);
          }
        }
      }

      @Override
      public void onFailed(int i, @NonNull List<String> list) {

      }
    });


  }

  @Override
  public void onRingAlarmSetClick(final int pos) {

    PermissionManager.Storage(getActivity(), new PermissionListener() {
      @Override
      public void onSucceed(int i, @NonNull List<String> list) {
        {
          // Same checks and flow as setting a ringtone, but RingHelper.setRing receives
          // TYPE_ALARM.
          boolean settingCanWrite = Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(getActivity());
          if (settingCanWrite) {
            if (mRingListBean != null && mRingListBean.getData() != null
                && pos < mRingListBean.getData().size()) {
              String rName = mRingListBean.getData().get(pos).getName();
              String path = RingFileUtils.getFile("" + mRingListBean.getData().get(pos).getResource_path(), RingtoneManager.TYPE_RINGTONE);


              RingHelper.setRing(getActivity(), RingtoneManager.TYPE_ALARM, path, rName);
            }
          } else {
            PermissionManager.SystemSetting(getActivity(), true);
          }
        }
      }

      @Override
      public void onFailed(int i, @NonNull List<String> list) {

      }
    });

  }

  @Override
  public void onRingNotificationSetClick(final int pos) {

    PermissionManager.Storage(getActivity(), new PermissionListener() {
      @Override
      public void onSucceed(int i, @NonNull List<String> list) {
        {
          // Same checks and flow as setting a ringtone, but RingHelper.setRing receives
          // TYPE_NOTIFICATION.
          boolean settingCanWrite = Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(getActivity());
          if (settingCanWrite) {
            if (mRingListBean != null && mRingListBean.getData() != null
                && pos < mRingListBean.getData().size()) {
              String rName = mRingListBean.getData().get(pos).getName();
              String path = RingFileUtils.getFile("" + mRingListBean.getData().get(pos).getResource_path(), RingtoneManager.TYPE_RINGTONE);


              RingHelper.setRing(getActivity(), RingtoneManager.TYPE_NOTIFICATION, path, rName);
            }
          } else {
            PermissionManager.SystemSetting(getActivity(), true);
          }
        }
      }

      @Override
      public void onFailed(int i, @NonNull List<String> list) {

      }
    });

  }

  @Override
  public void setUserVisibleHint(boolean isVisible) {
    // When the fragment becomes hidden, for example when paged away from in a pager, the preview
    // stops and the player is dropped.
    if (!isVisible) {
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        mediaPlayer = null;
      }

    }
    super.setUserVisibleHint(isVisible);
  }

  /**
   * Lets the host stop the preview from outside; the next play tap then builds a new player.
   */
  public void stopPlay() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer = null;
    }
  }

}
